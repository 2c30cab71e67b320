/*
 * Implements the app's network protocol on Android by handing work to three collaborators. HTTP
 * requests go to the RequestExecutor, downloads and their settings go to the Downloader, and
 * availability checks and state listeners go to the InternetConnectivityProvider. sendHttpRequest
 * first URL-encodes the values of GET query parameters, then asks the provider whether the network
 * is available, so offline requests fail at once with CONNECTION_LOST. The connection type is read
 * straight from the system ConnectivityManager through the held activity, which also launches the
 * view intents that openURI builds.
 */
package com.ellelin.mobile.android.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.safedk.android.utils.Logger;
import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.android.network.connectivity.InternetConnectivityProvider;
import com.ellelin.mobile.api.network.AndroidNetworkApiProtocol;
import com.ellelin.mobile.api.network.ConnectionType;
import com.ellelin.mobile.api.network.DownloadProgressListener;
import com.ellelin.mobile.api.network.DownloadToFileListener;
import com.ellelin.mobile.api.network.HashEntry;
import com.ellelin.mobile.api.network.HostDNSResolverListener;
import com.ellelin.mobile.api.network.HttpMethodType;
import com.ellelin.mobile.api.network.HttpRequest;
import com.ellelin.mobile.api.network.HttpResponse;
import com.ellelin.mobile.api.network.HttpResponseHandler;
import com.ellelin.mobile.api.network.NetworkApiProtocol;
import com.ellelin.mobile.api.network.NetworkStateListener;
import com.ellelin.mobile.api.network.errors.NetworkError;
import com.ellelin.mobile.api.network.errors.NetworkErrorType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class AndroidNetworkApi implements NetworkApiProtocol {

    /**
     * Shared logger; sendHttpRequest uses it to trace each outgoing request.
     */
    public static final Log LOG = AndroidLog.forClass(AndroidNetworkApi.class);

    @NonNull
    private final BaseActivity activity;
    @NonNull
    private final Downloader downloader;
    @NonNull
    private final RequestExecutor requestExecutor;
    @NonNull
    private final InternetConnectivityProvider internetConnectivityProvider;

    public AndroidNetworkApi(@NonNull final BaseActivity activity,
                             @NonNull final Downloader downloader,
                             @NonNull final RequestExecutor requestExecutor,
                             @NonNull final InternetConnectivityProvider internetConnectivityProvider) {

        this.activity = activity;
        this.downloader = downloader;
        this.requestExecutor = requestExecutor;
        this.internetConnectivityProvider = internetConnectivityProvider;
    }

    public static void initialize() {
        // Passes the AndroidModules lookup as a method reference, so no instance is created here.
        AndroidNetworkApiProtocol.initialize(AndroidModules::getNetworkApi);
    }

    @Override
    public void resolveDNS(final String host, final HostDNSResolverListener resolverListener) {
        // No lookup is attempted: the listener receives a failure straight away.
        resolverListener.onFailed("Not supported");
    }

    @Override
    public void sendHttpRequest(HttpRequest request, HttpResponseHandler handler) {
        LOG.debug("sendHttpRequest url: {}; method: {}; query: {}; type: {}",
                new Object[]{request.getUrl(),
                        request.getHttpMethodType(),
                        new String(request.getContent()),
                        request.getType()});
        if (request.getHttpMethodType() == HttpMethodType.GET) {
            // URL-encode the value of every query parameter
            String query = new String(request.getContent());
            if (!query.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                // Parameters are split on '&', and each one is split only at its first '='. For
                // example, "q=a b&x=1=2&flag" becomes "q=a+b&x=1%3D2&flag=": only values are
                // encoded, keys are kept as they are, and a parameter with no '=' gets an empty
                // value.
                String[] split = query.split("&");
                int size = split.length;
                for (String s : split) {
                    String[] param = s.split("=", 2);
                    String raw = param.length > 1 ? param[1] : "";
                    String value;
                    try {
                        value = URLEncoder.encode(raw, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is always supported on Java, so in practice this fallback leaves
                        // the raw value in place.
                        value = raw;
                    }
                    builder.append(param[0] + "=" + value);
                    // The countdown puts '&' between parameters but not after the last one.
                    if (--size > 0) {
                        builder.append("&");
                    }
                }
                // Overwrites the request's content, so the executor receives the encoded query.
                request.setContent(builder.toString().getBytes());
            }
        }
        if (this.isNetworkAvailable()) {
            // Wraps the caller's handler so the executor always gets a non-null handler. The
            // request is still sent when the caller passed null, and both callbacks then do
            // nothing.
            requestExecutor.execute(request, new HttpResponseHandler() {
                @Override
                public void handle(HttpResponse response) {
                    if (handler != null) {
                        handler.handle(response);
                    }
                }

                @Override
                public void onFailed(NetworkError error) {
                    if (handler != null) {
                        handler.onFailed(error);
                    }
                }
            });
        } else if (handler != null) {
            // When the provider reports no connection, the executor is never called. With a null
            // handler the request is dropped without any signal.
            handler.onFailed(new NetworkError(NetworkErrorType.CONNECTION_LOST, "Connection lost"));
        }
    }

    @Override
    public void updateDownloaderConfig(boolean disabledSslCheck, int threadCount, int timeout, Map<String, String> headers) {
        downloader.updateDownloaderConfig(disabledSslCheck, threadCount, timeout, headers);
    }

    @Override
    public void addNetworkStateListener(final NetworkStateListener listener) {
        internetConnectivityProvider.addNetworkStateListener(listener);
    }

    @Override
    public void removeNetworkStateListener(NetworkStateListener listener) {
        internetConnectivityProvider.removeNetworkStateListener(listener);
    }

    @Override
    public ConnectionType getConnectionType() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return ConnectionType.UNKNOWN;
        }

        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return ConnectionType.UNKNOWN;
        }

        NetworkCapabilities connectivityCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (connectivityCapabilities == null) {
            return ConnectionType.UNKNOWN;
        }
        // Transports are checked in order, so a network that reports both Wi-Fi and cellular is
        // classed as WIFI. Any other transport, such as VPN or Bluetooth, falls through to
        // UNKNOWN.
        if (connectivityCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return ConnectionType.WIFI;
        } else if (connectivityCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return ConnectionType.CELLULAR;
        } else if (connectivityCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return ConnectionType.ETHERNET;
        } else {
            return ConnectionType.UNKNOWN;
        }
    }

    @Override
    public boolean isNetworkAvailable() {
        // Uses the provider instead of ConnectivityManager, so this answer can differ from
        // getConnectionType.
        return internetConnectivityProvider.hasInternetConnection();
    }

    @Override
    public void download(final String path, long startPos, long endPos, DownloadProgressListener progressListener) {
        downloader.downloadAsync(path, startPos, endPos, progressListener);
    }

    @Override
    public void removeDownloadProgressListener(DownloadProgressListener progressListener) {

    }

    @Override
    public void download(final String path, String destination, HashEntry hashEntry, long startPos, DownloadToFileListener listener) {
        // The Downloader's overload takes the destination before the source path, so the two
        // arguments are passed in swapped order.
        downloader.downloadAsync(destination, path, hashEntry, startPos, listener);
    }

    @Override
    public void removeDownloadToFileListener(DownloadToFileListener listener) {

    }

    @Override
    public boolean openURI(final String uri) {
        // Uri.parse does not validate the URI. A bad URI only fails when the activity is launched,
        // and that failure is caught below.
        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        try {
            startActivitySafely(activity, browserIntent);
        } catch (Exception e) {
            // Any exception from launching, for example when no app can handle the intent, is
            // reported as false instead of being thrown.
            return false;
        }

        return true;
    }

    public static void startActivitySafely(Context context, Intent intent) {
        // Logs a fixed debug line before every launch attempt, including those with a null intent.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            // A null intent is ignored silently, so openURI still returns true for it.
            return;
        }
        context.startActivity(intent);
    }
}
