/*
 * Application object that records its start time and publishes itself as a lock-guarded singleton.
 * On creation it registers the volume change receiver and checks for a crash report left by an
 * earlier run.
 */
package com.ellelin.mobile.android;

import android.app.Application;

import com.ellelin.mobile.api.device.AndroidDeviceApi;

public class NativeAndroidApplication extends Application {
    private static final Object LOCK = new Object();
    private static NativeAndroidApplication application;
    private final AndroidDeviceApi deviceApi = new AndroidDeviceApi(this);
    /**
     * Field initializers run when the object is built, so the crash handler is already the default
     * handler before onCreate.
     */
    private final CrashHandler crashHandler = new CrashHandler(this);
    private long startTime;

    /**
     * Returns null until onCreate has run.
     */
    public static NativeAndroidApplication getInstance() {
        NativeAndroidApplication nativeAndroidApplication;
        synchronized (LOCK) {
            nativeAndroidApplication = application;
        }
        return nativeAndroidApplication;
    }

    public CrashHandler getCrashHandler() {
        return this.crashHandler;
    }

    public AndroidDeviceApi getDeviceApi() {
        return this.deviceApi;
    }

    public long getStartTime() {
        return this.startTime;
    }

    @Override
    public void onCreate() {
        // BaseActivity reads this to work out the remaining splash delay; it is 0 before onCreate.
        this.startTime = System.currentTimeMillis();
        synchronized (LOCK) {
            application = this;
        }
        super.onCreate();
        NativeApp.getVolumeChangesBroadcastReceiver().init(this);
        this.crashHandler.checkCrashReport();
    }
}
