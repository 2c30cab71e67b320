/*
 * Holds the Android networking objects as process-wide lazy singletons: init stores the activity
 * and three configurations, and each getter builds its object from those values on first call. One
 * OkHttpClient with a Brotli interceptor is shared by the downloader, the request executor and the
 * connectivity provider, and getNetworkApi wires all three together. Every accessor locks the
 * class, so nested getter calls re-enter the same monitor and each object is created only once.
 */
package com.ellelin.mobile.android;

import androidx.annotation.NonNull;

import com.ellelin.mobile.android.network.AndroidNetworkApi;
import com.ellelin.mobile.android.network.Downloader;
import com.ellelin.mobile.android.network.RequestExecutor;
import com.ellelin.mobile.android.network.connectivity.InternetConnectivityProvider;
import com.ellelin.mobile.android.network.connectivity.PingConfiguration;
import com.ellelin.mobile.api.network.Configuration;

import okhttp3.OkHttpClient;
import okhttp3.brotli.BrotliInterceptor;

public final class AndroidModules {
    private static BaseActivity activity;

    private static Downloader downloader;
    private static Configuration downloaderConfig;

    private static InternetConnectivityProvider internetConnectivityProvider;
    private static PingConfiguration pingConfig;

    private static AndroidNetworkApi networkApi;

    private static OkHttpClient okHttpClient;
    private static RequestExecutor requestExecutor;
    private static Configuration requestExecutorConfig;

    private AndroidModules() {

    }

    public static synchronized BaseActivity getContext() {
        return activity;
    }

    /**
     * The name most callers use for getContext().
     */
    public static final class ContextProvider {
        public static BaseActivity getContext() {
            return AndroidModules.getContext();
        }
    }

    /**
     * init must run first: an object built before init receives null for the activity and its
     * configuration, and a later init does not rebuild objects already created.
     */
    public static synchronized Downloader getDownloader() {
        if (downloader == null) {
            downloader = new Downloader(activity, downloaderConfig, getOkHttpClient());
        }
        return downloader;
    }

    public static synchronized InternetConnectivityProvider getInternetConnectivityProvider() {
        if (internetConnectivityProvider == null) {
            internetConnectivityProvider = new InternetConnectivityProvider(activity, getOkHttpClient(), pingConfig);
        }
        return internetConnectivityProvider;
    }

    /**
     * Creating the network API also creates any missing downloader, request executor and
     * connectivity provider, all sharing one OkHttpClient.
     */
    public static synchronized AndroidNetworkApi getNetworkApi() {
        if (networkApi == null) {
            networkApi = new AndroidNetworkApi(activity, getDownloader(), getRequestExecutor(), getInternetConnectivityProvider());
        }
        return networkApi;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // BrotliInterceptor decodes Brotli-compressed responses for every user of this client.
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(BrotliInterceptor.INSTANCE)
                    .build();
        }
        return okHttpClient;
    }

    public static synchronized RequestExecutor getRequestExecutor() {
        if (requestExecutor == null) {
            requestExecutor = new RequestExecutor(requestExecutorConfig, getOkHttpClient());
        }
        return requestExecutor;
    }

    /**
     * Only stores references and creates nothing; a repeated call replaces the stored values,
     * which affects only objects not yet built.
     */
    public static synchronized void init(@NonNull BaseActivity activity,
                                         @NonNull Configuration downloaderConfig,
                                         @NonNull Configuration requestExecutorConfig,
                                         @NonNull PingConfiguration pingConfig) {
        AndroidModules.activity = activity;
        AndroidModules.downloaderConfig = downloaderConfig;
        AndroidModules.requestExecutorConfig = requestExecutorConfig;
        AndroidModules.pingConfig = pingConfig;
    }

}
