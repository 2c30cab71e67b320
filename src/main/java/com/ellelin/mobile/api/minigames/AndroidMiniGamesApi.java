/*
 * Runs a minigame in MiniGamesActivity through an activity-result launcher and turns the returned
 * result into a win, lose or error callback on the caller's listener. startMiniGame stores the
 * listener and launches the activity. The result callback takes the listener out and picks the
 * branch from the result extras. Resource preloading goes through PreloadWebViewService, and one
 * lazily built WebView is shared across instances through a static field.
 */
package com.ellelin.mobile.api.minigames;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.NativeAndroidApplication;

import java.util.concurrent.atomic.AtomicReference;

public class AndroidMiniGamesApi implements MiniGamesProtocol {

    /**
     * Holds at most one pending listener. A second start before a result replaces the first
     * listener, and the first one is then never called.
     */
    @NonNull
    private final AtomicReference<IResultListener> miniGamesListener = new AtomicReference<>(null);

    @NonNull
    private final BaseActivity baseActivity;
    @NonNull
    private final ActivityResultLauncher<Intent> miniGamesLauncher;

    /**
     * Set by preloadResources and consumed by startMiniGame, so each start either follows a
     * preload or triggers one itself.
     */
    private boolean isMiniGamePreloaded;
    private static WebView sharedMiniGamesWebView;

    public AndroidMiniGamesApi(@NonNull final BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        // The launcher is registered in the constructor because androidx rejects registration with
        // a LifecycleOwner once that owner is STARTED. This means the object must be built early
        // in the activity's life.
        miniGamesLauncher = baseActivity.getActivityResultRegistry().register(
                "klone-mini-games-plugin",
                baseActivity,
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    private void onResultError(@NonNull IResultListener listener,
                                               String error,
                                               String warning) {
                        final String errorMessage = error != null ? error : "Received null error message from MiniGamesActivity.";
                        listener.onError(MiniGamesError.NATIVE_MINI_GAMES_ERROR, errorMessage, warning);
                    }

                    @Override
                    public void onActivityResult(@NonNull ActivityResult result) {
                        // getAndSet(null) lets each listener get at most one callback. A result
                        // that arrives with no pending listener is ignored.
                        final IResultListener currentListener = miniGamesListener.getAndSet(null);
                        if (currentListener == null) {
                            return;
                        }

                        String errorStr = null;
                        String warningStr = null;
                        // Defaults to the error code, so a result with no data, or with no result
                        // extra, ends in onError.
                        int resultCode = MiniGamesActivity.RESULT_ERROR_CODE;

                        Intent data = result.getData();
                        if (data != null) {
                            errorStr = data.getStringExtra(MiniGamesActivity.EXTRA_ERROR_KEY);
                            warningStr = data.getStringExtra(MiniGamesActivity.EXTRA_WARNING_KEY);
                            resultCode = data.getIntExtra(MiniGamesActivity.EXTRA_CALLBACK_RESULT, resultCode);
                        }

                        // Code 0 calls onWin and code 1 calls onLose. Any other code, such as 2 or
                        // a missing extra, calls onError with NATIVE_MINI_GAMES_ERROR and the
                        // error text, or a fixed message when that text is null.
                        if (resultCode == MiniGamesActivity.RESULT_WIN_CODE) {
                            currentListener.onWin(warningStr);
                        } else if (resultCode == MiniGamesActivity.RESULT_LOSE_CODE) {
                            currentListener.onLose(warningStr);
                        } else {
                            onResultError(currentListener, errorStr, warningStr);
                        }
                    }
                }
        );
    }

    /**
     * Synchronized so that concurrent first calls build only one WebView. It is built on the
     * application context, so it outlives any one activity.
     */
    public static synchronized WebView getSharedMiniGamesWebView() {
        if (sharedMiniGamesWebView != null) {
            return sharedMiniGamesWebView;
        }

        sharedMiniGamesWebView = new WebView(NativeAndroidApplication.getInstance());
        final WebSettings webSettings = sharedMiniGamesWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Uses cached resources even when they are stale, and goes to the network only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        return sharedMiniGamesWebView;
    }

    @Override
    public void preloadResources(String url) {
        isMiniGamePreloaded = true;
        final Intent startIntent = new Intent(baseActivity, PreloadWebViewService.class);
        startIntent.putExtra(MiniGamesActivity.EXTRA_URL, url);
        baseActivity.startService(startIntent);
    }

    @Override
    public void startMiniGame(String url, IResultListener listener) {
        // Starting without a preload sends the same URL to the service first. Clearing the flag
        // afterwards means the next start preloads again.
        if (!isMiniGamePreloaded) {
            preloadResources(url);
        }
        isMiniGamePreloaded = false;
        // The listener is stored before launch so that the result callback can find it.
        miniGamesListener.set(listener);
        final Intent intent = new Intent(baseActivity, MiniGamesActivity.class);
        intent.putExtra(MiniGamesActivity.EXTRA_URL, url);
        miniGamesLauncher.launch(intent);
    }
}
