/*
 * Bridges the Android activity and a native library that the static initializer loads before any
 * native method can run. Lifecycle and frame calls are passed straight to native methods. The
 * call* and performGc wrappers time their native call and show a toast when it runs long. File
 * helpers read and write the app's private storage and add their time in nanoseconds to ioDelta,
 * which callUpdate resets each frame. init must run first: it stores the activity, preferences and
 * a real Toaster, which later calls depend on, and it registers memory callbacks and a volume
 * broadcast receiver.
 */
package com.ellelin.mobile.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.keyboard.AndroidSoftKeyboard;
import com.ellelin.mobile.api.device.VolumeChangesBroadcastReceiver;
import com.ellelin.mobile.utils.JavaSampler;
import com.ellelin.mobile.utils.RenderingThreadRunner;
import com.ellelin.mobile.utils.StreamUtils;
import com.ellelin.mobile.utils.Toaster;
import com.ellelin.mobile.utils.async.AsyncExecutor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NativeApp {
    /**
     * Writes synchronously on the caller's thread; any failure is only logged, and the result is
     * always null.
     */
    public static Object writeData(String fileName, byte[] data) {
        return saveDataAndLogErrors(fileName, data);
    }

    /**
     * The list is copy-on-write, so a listener added or removed while start is notifying does not
     * disturb that loop.
     */
    public static void addNativeAppListener(NativeAppListener listener) {
        NATIVE_APP_LISTENERS.add(listener);
    }

    public static Log getLog() {
        return LOG;
    }

    public static VolumeChangesBroadcastReceiver getBroadcastReceiver() {
        return VOLUME_CHANGES_BROADCAST_RECEIVER;
    }

    /**
     * In milliseconds; it starts at 0, so until it is set, any draw or update taking 1 ms or more
     * triggers a toast.
     */
    public static long longOperationThreshold;

    /**
     * Integer division truncates nanoseconds to whole milliseconds: 16,800,000 ns becomes 16 ms,
     * which toasts only if the threshold is 15 or less.
     */
    public static void callDraw() {
        long start = System.nanoTime();

        onDraw();

        long end = System.nanoTime();
        long delta = (end - start) / 1000000L;

        if (delta > longOperationThreshold) {
            toaster.toast(Toaster.ToastLevel.long_operation, "Long (> " + longOperationThreshold + " ms) DRAW takes " + delta + " ms");
        }
    }

    public static void callUpdate() {
        // Resetting here makes ioDelta cover only the I/O done since the last timed update.
        ioDelta = 0;
        long start = System.nanoTime();

        onUpdate();

        long end = System.nanoTime();
        long delta = (end - start) / 1000000L;

        if (delta > longOperationThreshold) {
            toaster.toast(Toaster.ToastLevel.long_operation, "Long (> " + longOperationThreshold + " ms) UPDATE takes " + delta + " ms");
        }
    }

    public static Activity getActivity() {
        return context;
    }

    /**
     * Nanoseconds, not milliseconds, added up by loadData and saveData.
     */
    public static long ioDelta = 0;

    /**
     * Same native call as callDraw, but without timing or a toast.
     */
    public static void draw() {
        onDraw();
    }

    public static void exit() {
        getActivity().finish();
    }

    public static boolean fileExists(String fileName) {
        return AbstractAndroidContext.fileExists(context, fileName);
    }

    /**
     * A failing lookup gives null, and so does a call made before init, when the null context
     * throws and the exception is caught.
     */
    public static String getApkPath() {
        try {
            return context.getPackageCodePath();
        } catch (Exception e) {
            return null;
        }
    }

    public static AssetManager getAssetManager() {
        try {
            return context.getAssets();
        } catch (Exception e) {
            return null;
        }
    }

    public static AndroidPreferences getPreferences() {
        return preferences;
    }

    /**
     * Before preferences are supplied, every lookup returns the caller's default.
     */
    private static String getSharedPrefsString(final String key, final String defaultValue) {
        if (preferences == null) {
            return defaultValue;
        }
        return preferences.getString(key, defaultValue);
    }

    public static AndroidSoftKeyboard getSoftKeyboard() {
        return SOFT_KEYBOARD;
    }

    public static VolumeChangesBroadcastReceiver getVolumeChangesBroadcastReceiver() {
        return VOLUME_CHANGES_BROADCAST_RECEIVER;
    }

    /**
     * The receiver goes on the activity and is removed in that activity's onDestroy, while the
     * memory callbacks are registered on the application context.
     */
    public static void init(final BaseActivity activity, AndroidPreferences preferences) {
        context = activity;
        setCrashCounterFileDir(activity.getFilesDir().getPath());
        NativeApp.preferences = preferences;
        toaster = new Toaster(context);

        context.getApplicationContext().registerComponentCallbacks(componentCallbacks);

        IntentFilter filter = new IntentFilter();
        // A raw action string for volume changes, next to headset plug and interruption-filter
        // (do-not-disturb) changes.
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED);
        activity.registerReceiver(VOLUME_CHANGES_BROADCAST_RECEIVER, filter);
        activity.addListener(new ActivityLifecycleListener() {
            @Override
            public void onDestroy() {
                activity.unregisterReceiver(getBroadcastReceiver());
            }
        });
    }

    /**
     * Catches every exception so that neither the synchronous path nor a background task sees a
     * failure; the error is logged with the file name.
     */
    private static Object saveDataAndLogErrors(final String fileName, final byte[] data) {
        try {
            writeFully(fileName, data);
        } catch (Exception e) {
            LOG.error("IOError save data: " + fileName, e);
        }
        return null;
    }

    public static String libraryAbi() {
        return NativeApp.LIBRARY_ABI;
    }

    /**
     * A missing or unreadable file makes openFileInput or the read throw; the error is logged and
     * an empty array is returned, so callers get zero bytes rather than an exception.
     */
    public static byte[] loadData(String fileName) {
        try {
            long start = System.nanoTime();

            JavaSampler.measure("io");

            FileInputStream inputStream = context.openFileInput(fileName);
            byte[] bytes = inputStream == null ? null : loadFully(inputStream);

            JavaSampler.finish("io");

            long end = System.nanoTime();
            long delta = (end - start);
            // This adds raw nanoseconds, while the toast below shows the same delta divided down
            // to milliseconds.
            ioDelta += delta;
            toaster.toast(Toaster.ToastLevel.io_read, "Read " + fileName + "takes " + delta / 1000000L);
            return bytes;
        } catch (Exception e) {
            LOG.error("IOError load data: " + fileName, e);
            return new byte[0];
        }
    }

    /**
     * The finally block closes the stream even when reading throws.
     */
    private static byte[] loadFully(InputStream inputStream) throws IOException {
        try {
            return StreamUtils.streamToByteArray(inputStream);
        } finally {
            StreamUtils.close(inputStream);
        }
    }

    public static void pause() {
        onPause();
    }

    /**
     * Unlike callDraw, this toasts for any duration of 1 ms or more, whatever
     * longOperationThreshold is.
     */
    public static void performGc() {

        long start = System.nanoTime();

        callPerformGc();

        long end = System.nanoTime();
        long delta = (end - start) / 1000000L;
        if (delta > 0) {
            toaster.toast(Toaster.ToastLevel.gc, "GC takes " + delta + " ms");
        }
    }

    public static void removeFile(String fileName) {
        AbstractAndroidContext.deleteFile(context, fileName);
    }

    public static void removeNativeAppListener(NativeAppListener listener) {
        NATIVE_APP_LISTENERS.remove(listener);
    }

    public static void resume() {
        onResume();
    }

    /**
     * Returns before the file is written, so the measured time covers only the copy and the
     * submit; a null data array throws at data.length before anything is queued.
     */
    public static void saveData(final String fileName, byte[] data) {
        long start = System.nanoTime();

        JavaSampler.measure("io");

        // The write runs in the background, so it works on its own copy of the data
        byte[] dataCopy = new byte[data.length];
        System.arraycopy(data, 0, dataCopy, 0, dataCopy.length);
        AsyncExecutor.INSTANCE.submit(() -> saveDataAndLogErrors(fileName, dataCopy));

        JavaSampler.finish("io");

        long end = System.nanoTime();
        toaster.toast(Toaster.ToastLevel.io_write, "Write to" + fileName + " takes " + (end - start) / 1000000L + "ms");
        ioDelta += (end - start);
    }

    /**
     * The user id comes from the USER preference, or the text "not registered" when it is absent;
     * if the request cannot be built, the batch is logged and dropped.
     */
    public static void serverLogBatch(byte[] log) {
        ServerCompressedLogRequest request;
        try {
            String userId = getSharedPrefsString("USER", "not registered");
            request = new ServerCompressedLogRequest(userId, log);
        } catch (IOException e) {
            LOG.error("Unable to construct ServerCompressedLogRequest", e);
            return;
        }
        request.send();
    }

    /**
     * Passes the three strings to the crash handler of the running application instance.
     */
    public static void serverLogFatalError(String log, String cf, String st) {
        NativeAndroidApplication.getInstance().getCrashHandler().onUncaughtException(log, cf, st);
    }

    /**
     * The native side gets UTF-8 bytes and their count, which can differ from the character count:
     * "é" is 1 char but 2 bytes.
     */
    private static void setCrashCounterFileDir(String dir) {
        byte[] bytes = dir.getBytes(StandardCharsets.UTF_8);
        setCrashCounterFileDir(bytes, bytes.length);
    }

    /**
     * The native start finishes before listeners are told, and they are notified in registration
     * order.
     */
    public static void start() {
        onStart();

        for (NativeAppListener listener : NATIVE_APP_LISTENERS) {
            listener.onNativeAppStarted();
        }
    }

    public static void stop() {
        onStop();
    }

    public static void suspend() {
        onSuspend();
    }

    public static void unpause() {
        onUnpause();
    }

    public static void update() {
        onUpdate();
    }

    private static void writeFully(String fileName, byte[] data) throws IOException {
        System.currentTimeMillis();
        OutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        try {
            outputStream.write(data);
        } finally {
            outputStream.close();
        }
        System.currentTimeMillis();
    }

    /**
     * These bind to the library loaded in the static initializer below.
     */
    private static native void callPerformGc();

    public static native int getCrashCounter();

    private static native String getLibraryAbi();

    public static native int getMainThreadId();

    public static native int getThreadId();

    public static native void incrementCrashCounter();

    public static native void onCanvasCreated();

    private static native void onDraw();

    public static native void onLowMemory();

    private static native void onPause();

    private static native void onResume();

    private static native void onStart();

    private static native void onStop();

    private static native void onSuspend();

    private static native void onUnpause();

    private static native void onUpdate();

    private static native void setCrashCounterFileDir(byte[] dir, int length);

    /**
     * Starts with a null context so the field is never null; init replaces it with one bound to
     * the activity.
     */
    public static Toaster toaster = new Toaster(null);

    private static boolean internetConnectionActive = false;

    private static final AndroidSoftKeyboard SOFT_KEYBOARD = new AndroidSoftKeyboard();
    private static final VolumeChangesBroadcastReceiver VOLUME_CHANGES_BROADCAST_RECEIVER = new VolumeChangesBroadcastReceiver();
    private static final List<NativeAppListener> NATIVE_APP_LISTENERS = new CopyOnWriteArrayList();
    private static final Log LOG = AndroidLog.forClass(NativeApp.class);
    /**
     * Every trim level is handled like low memory: it logs the available memory and the threshold,
     * then hands the native onLowMemory call to a RenderingThreadRunner.
     */
    private static ComponentCallbacks2 componentCallbacks = new ComponentCallbacks2() {
        public void onConfigurationChanged(Configuration newConfig) {
        }

        public void onLowMemory() {
            // getActivity is set here, since these callbacks are registered only from init.
            ActivityManager activityManager = (ActivityManager) NativeApp
                    .getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            getLog().debug("low memory", "Triggered. Avail {}, threshold {}.", mi.availMem, mi.threshold);
            new RenderingThreadRunner().run(new Runnable() {
                public void run() {
                    NativeApp.onLowMemory();
                }
            });
        }

        public void onTrimMemory(int level) {
            onLowMemory();
        }
    };
    private static final String VIZORNATIVE = "vizornative";
    private static final String LIBRARY_ABI;

    static {
        // Must come before getLibraryAbi, which is itself native and needs the library to be
        // loaded.
        System.loadLibrary(VIZORNATIVE);
        LIBRARY_ABI = getLibraryAbi();
    }

    /**
     * The activity passed to init; it is null until then, and methods that dereference it throw
     * before that point.
     */
    private static Activity context;
    private static AndroidPreferences preferences;
}
