/*
 * Static and instance helpers for device and system services on Android. Most of them resolve the
 * current context through AndroidModules at each call. Clipboard writes and permission prompts are
 * posted to the activity's UI thread. Permission results travel back through a native callback
 * that is run via RenderingThreadRunner, with the caller's pointer and handler values passed back
 * unchanged. Integer permission ids are mapped to Android permission strings by a private enum.
 */
package com.ellelin.mobile.api.system;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.ClipboardManager;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.ArrayList;

/**
 * Basic system tools
 */
public final class AndroidSystemToolsApi {

    /**
     * Lazily created singleton; init creates it only once.
     */
    private static AndroidSystemToolsApi instance;

    private AndroidSystemToolsApi() {
    }

    public static void init() {
        if (instance == null) {
            instance = new AndroidSystemToolsApi();
        }
    }

    public static void putToClipboard(final String text) {
        final BaseActivity activity = (BaseActivity) AndroidModules.ContextProvider.getContext();
        activity.runOnUiThread(new Runnable() {

            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                // API levels below 11 only have the text-based android.text ClipboardManager, so
                // the ClipData path is used from 11 on.
                if (Build.VERSION.SDK_INT < 11) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text", text);
                    clipboard.setPrimaryClip(clip);
                }
            }
        });
    }

    /**
     * Three keys map to Build fields, for example "device.model" returns Build.MODEL. Any other
     * key falls back to System.getProperty, which returns null when the key is not set.
     */
    public static String getProperty(String key) {
        if ("device.brand".equals(key)) {
            return Build.BRAND;
        } else if ("device.model".equals(key)) {
            return Build.MODEL;
        } else if ("os.version".equals(key)) {
            return Build.VERSION.RELEASE;
        } else {
            return System.getProperty(key);
        }
    }

    /**
     * Always throws, giving callers an exception on demand.
     */
    public static void throwException() {
        throw new RuntimeException("Platform Native Test Exception");
    }

    public void askForPermission(final long pointer, final long handler, final int aPermission) {
        final BaseActivity activity = (BaseActivity) AndroidModules.ContextProvider.getContext();
        // Ids other than 0 map to UNKNOWN_PERMISSION, whose alias is the empty string.
        final String pString = Permission.cast(aPermission).getAlias();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // With sendDontAskAgainToSettings(false), the library is not told to send the user
                // to settings after a "don't ask again" denial.
                Permissions.Options permissionOptions = new Permissions.Options()
                        .sendDontAskAgainToSettings(false);
                // A grant reports a null error. Denied, blocked and just-blocked outcomes all
                // report the error string "blocked" through onDenied.
                PermissionHandler permissionHandler = new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        askForPermissionCallback(pointer, handler, aPermission, null);
                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        askForPermissionCallback(pointer, handler, aPermission, "blocked");
                    }

                    @Override
                    public boolean onBlocked(Context context, ArrayList<String> blockedList) {
                        onDenied(context, blockedList);
                        // Returns false after reporting the denial to the native side.
                        return false;
                    }

                    @Override
                    public void onJustBlocked(Context context, ArrayList<String> justBlockedList, ArrayList<String> deniedPermissions) {
                        onDenied(context, deniedPermissions);
                    }

                };

                // Passing null as the rationale means no explanation text is given to the
                // permission library.
                Permissions.check(activity, new String[]{pString}, null /*rationale*/, permissionOptions, permissionHandler);

            }
        });
    }

    public boolean hasPermission(int aPermission) {
        String pString = Permission.cast(aPermission).getAlias();

        BaseActivity activity = (BaseActivity) AndroidModules.ContextProvider.getContext();

        // Synchronous check that returns true only when the permission is currently granted.
        return ContextCompat.checkSelfPermission(activity, pString) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isInstalledOnSdCard() {

        final Context context = AndroidModules.ContextProvider.getContext();
        final PackageManager pm = context.getPackageManager();

        try {
            final ApplicationInfo info = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo;
            // True only when the app's flags include FLAG_EXTERNAL_STORAGE, meaning the package is
            // installed on external storage.
            if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Unknown package: treat as not installed on the SD card
        }

        return false;
    }

    public boolean openSystemSettings() {
        final Context context = AndroidModules.ContextProvider.getContext();
        final Intent intent = new Intent(Settings.ACTION_SETTINGS);
        final PackageManager pm = context.getPackageManager();

        // Starting the intent is attempted only when some activity resolves it; the result tells
        // the caller whether settings were opened.
        boolean canOpen = pm.resolveActivity(intent, 0) != null;

        if (canOpen) {
            context.startActivity(intent);
        }

        return canOpen;
    }

    public long systemUptime() {
        // Milliseconds since boot, including time spent in deep sleep.
        return SystemClock.elapsedRealtime();
    }

    /**
     * Each result is delivered through a new RenderingThreadRunner, so the native callback runs
     * via that runner instead of the UI thread that received the outcome.
     */
    private void askForPermissionCallback(final long pointer, final long handler, final int aPermission, final String error) {
        final RenderingThreadRunner renderingThreadRunner = new RenderingThreadRunner();
        renderingThreadRunner.run(new Runnable() {

            @Override
            public void run() {
                native_ask_for_permission_callback(pointer, handler, aPermission, error);
            }
        });
    }

    public native void native_ask_for_permission_callback(final long pointer, final long handler, final int aPermission, final String error);

    /**
     * Maps the integer ids used by native callers to Android permission strings.
     */
    private enum Permission {
        UNKNOWN_PERMISSION(-1, ""),
        WRITE_EXTERNAL_STORAGE(0, "android.permission.WRITE_EXTERNAL_STORAGE");

        private int id;
        private String androidAlias;

        Permission(int id, String ios) {
            this.id = id;
            this.androidAlias = ios;
        }

        public int getId() {
            return id;
        }

        public String getAlias() {
            return androidAlias;
        }

        /**
         * Linear search over all constants; any unmatched id returns UNKNOWN_PERMISSION instead of
         * null.
         */
        public static Permission cast(int id) {
            for (Permission p : values()) {
                if (p.id == id) {
                    return p;
                }
            }

            return UNKNOWN_PERMISSION;
        }
    }

}
