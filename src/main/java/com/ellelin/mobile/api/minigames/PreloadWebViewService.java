/*
 * Warms up the shared mini-games WebView in the background. Each start attaches one JavaScript
 * bridge under the name nativeInterface and loads the page from the intent's url extra. The
 * WebView and the bridge are static state held by AndroidMiniGamesApi and MiniGamesActivity, so a
 * later screen can reuse the page that is already loaded. Every start also posts a delayed
 * ServiceStopTask on the main thread.
 */
package com.ellelin.mobile.api.minigames;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import unnamed.ServiceStopTask;

public class PreloadWebViewService extends Service {

    public static final String EXTRA_URL = "url";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(PreloadWebViewService.class.getName(), "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(PreloadWebViewService.class.getName(), "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final String packageName = getPackageName();
            final String processName = Application.getProcessName();
            // From Android P on, WebViews in a secondary process need their own data directory, so
            // the suffix is set only outside the main process. The IllegalStateException thrown
            // once WebView is already initialised in this process is swallowed.
            if (!packageName.equals(processName)) {
                try {
                    WebView.setDataDirectorySuffix(processName);
                } catch (IllegalStateException ignored) {
                }
            }
        }

        final WebView sharedMiniGamesWebView = AndroidMiniGamesApi.getSharedMiniGamesWebView();
        MiniGamesActivity.NativeInterface nativeInterface = MiniGamesActivity.nativeInterface;
        // Creates the bridge once and stores it back in the activity's static field, so the
        // service and MiniGamesActivity share one instance.
        if (nativeInterface == null) {
            nativeInterface = new MiniGamesActivity.NativeInterface();
            MiniGamesActivity.nativeInterface = nativeInterface;
        }
        sharedMiniGamesWebView.addJavascriptInterface(nativeInterface, "nativeInterface");

        if (intent.hasExtra(EXTRA_URL)) {
            final String url = intent.getStringExtra(EXTRA_URL);
            sharedMiniGamesWebView.loadUrl(url);
        } else {
            final Intent result = new Intent();
            result.putExtra("err_key", "Unknown Intent. Minigame Url is missing.");
            Log.e(PreloadWebViewService.class.getName(), "Can't load MiniGame without url");
            // Without a URL the service stops itself, but execution still falls through and posts
            // the delayed stop task.
            stopSelf();
        }

        // Stop the service after 10 seconds
        new Handler(Looper.getMainLooper()).postDelayed(new ServiceStopTask(PreloadWebViewService.this, 6), 10 * 1000);

        return START_NOT_STICKY;
    }

    /**
     * Gives outside code a static way to stop a given instance, since stopSelfFromTask is private.
     */
    public static void requestStop(PreloadWebViewService someService) {
        someService.stopSelfFromTask();
    }

    private void stopSelfFromTask() {
        stopSelf();
    }
}
