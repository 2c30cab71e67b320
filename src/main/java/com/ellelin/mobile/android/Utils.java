/*
 * Static Android helpers. They read string values from the application's manifest meta-data, find
 * the launcher activity, check whether the device reports certain system features, hide system
 * bars for immersive display, and get the current locale.
 */
package com.ellelin.mobile.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class Utils {
    public static String getFlexionChannel(Context ctx) {
        return getMetadata(ctx, "CHANNEL");
    }

    public static String getFlexionStoreURI(Context ctx) {
        return getMetadata(ctx, "STOREINTENT");
    }

    /**
     * Takes the class name from the launch intent that the package manager builds for this
     * package.
     */
    public static String getLaunchActivityClassName(Context ctx) {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        return intent.getComponent().getClassName();
    }

    /**
     * Returns the named string from the application's meta-data bundle, or null when the package
     * lookup fails.
     */
    private static String getMetadata(Context ctx, String strName) {
        try {
            ApplicationInfo app = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            return bundle.getString(strName);
        } catch (PackageManager.NameNotFoundException e) {
            // Wow! It should be there!
        }
        return null;
    }

    /**
     * Returns false below API 30 without asking; from API 30 on, true means the device lists a
     * hinge-angle sensor feature.
     */
    public static boolean isFoldableDevice(Context context) {
        boolean isFoldableDevice = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            isFoldableDevice = context.getPackageManager().hasSystemFeature("android.hardware.sensor.hinge_angle");
        }
        return isFoldableDevice;
    }

    /**
     * True only when the package manager lists this exact feature string.
     */
    public static boolean isAppRunningOnGPG(Context context) {
        return context.getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
    }

    /**
     * Same check as above, for a different feature string.
     */
    public static boolean isAppRunningOnChromebook(Context context) {
        return context.getPackageManager().hasSystemFeature("org.chromium.arc");
    }

    public static void setImmersiveStickyWithHiddenSystemBars(@NonNull AppCompatActivity appActivity) {
        // The inset type flags are bit masks, combined with OR into one set of bars to hide.
        enableImmersiveSticky(appActivity, WindowInsetsCompat.Type.navigationBars() | WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.systemBars());
    }

    public static void setImmersiveStickyWithHiddenStatusBars(@NonNull AppCompatActivity appActivity) {
        enableImmersiveSticky(appActivity, WindowInsetsCompat.Type.statusBars());
    }

    /**
     * Turning off decor fitting lets content draw behind the system bars; the controller then
     * hides only the inset types passed in.
     */
    private static void enableImmersiveSticky(@NonNull AppCompatActivity appActivity, @WindowInsetsCompat.Type.InsetsType int types) {
        final Window window = appActivity.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        Window targetWindow = appActivity.getWindow();
        View targetView = appActivity.getWindow().getDecorView();
        final WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(targetWindow, targetView);
        controller.d();
        controller.hide(types);
    }

    public static class Locale {
        public static java.util.Locale getCurrentLocale() {
            // Uses the context held by AndroidModules, so that context must already be set.
            return getCurrentLocale(Utils.getContext());
        }

        public static java.util.Locale getCurrentLocale(Context context) {
            // Takes the first, highest-priority entry of the configuration's locale list.
            return context.getResources().getConfiguration().getLocales().get(0);
        }

        public static java.util.Locale forLanguageTag(String languageTag) {
            return java.util.Locale.forLanguageTag(languageTag);
        }
    }

    public static Context getContext() {
        return AndroidModules.getContext();
    }
}
