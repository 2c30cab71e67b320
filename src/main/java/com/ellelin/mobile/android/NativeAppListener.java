package com.ellelin.mobile.android;

/**
 * Told once the native app has started (NativeApp.start).
 */
public interface NativeAppListener {
    void onNativeAppStarted();
}
