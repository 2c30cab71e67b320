/*
 * Reports which package installed this app and whether the app is debuggable; the store checks
 * compare that installer name against fixed store package names, ignoring case.
 */
package com.ellelin.mobile.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AppInstallUtils {

    private static final String GOOGLE_PLAY_STORE = "com.android.vending";
    private static final String AMAZON_STORE = "com.amazon.venezia";
    private static final String SAMSUNG_APP_STORE = "com.sec.android.app.samsungapps";
    private static final String HUAWEI_APP_GALLERY = "com.huawei.appmarket";

    @Nullable
    public static String getInstallationSource(@NonNull Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        String installerId = ctx.getPackageName();
        String installer = null;
        try {
            // API 30+ uses InstallSourceInfo and older versions use getInstallerPackageName. Any
            // exception, such as an unknown package name, leaves installer null, and null is also
            // returned when no installer was recorded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                InstallSourceInfo info = manager.getInstallSourceInfo(installerId);
                installer = info.getInstallingPackageName();
            } else {
                installer = manager.getInstallerPackageName(installerId);
            }
        } catch (Exception e) {
            // installer is unknown
        }
        return installer;
    }

    public static boolean isDebuggable(@NonNull Context context) {
        // Tests the FLAG_DEBUGGABLE bit, which comes from the manifest's android:debuggable
        // attribute.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean wasInstalledFromGooglePlay(@NonNull Context context) {
        String installer = getInstallationSource(context);
        // A null installer gives false, since equalsIgnoreCase(null) returns false.
        return GOOGLE_PLAY_STORE.equalsIgnoreCase(installer);
    }

    public static boolean wasInstalledFromMarket(@NonNull Context context) {
        String installer = getInstallationSource(context);
        if (installer == null) return false;

        // True only for the four store packages defined above.
        return (GOOGLE_PLAY_STORE.equalsIgnoreCase(installer)
                || AMAZON_STORE.equalsIgnoreCase(installer)
                || HUAWEI_APP_GALLERY.equalsIgnoreCase(installer)
                || SAMSUNG_APP_STORE.equalsIgnoreCase(installer));
    }
}
