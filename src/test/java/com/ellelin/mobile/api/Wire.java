package com.ellelin.mobile.api;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: the hex the engine stand-in prints for values the bridges write (ObjectMapper's
 * format), and the Play Store package the Google services look for on the device.
 */
public final class Wire {
    private Wire() {
    }

    /** A non-null string: flag, char count, UTF-16 chars. */
    public static String string(String value) {
        StringBuilder hex = new StringBuilder(String.format("00%08x", value.length()));
        for (char c : value.toCharArray()) {
            hex.append(String.format("%04x", (int) c));
        }
        return hex.toString();
    }

    /** A non-null enum as the stand-in prints the whole array: length, flag, ordinal. */
    public static String enumOf(Enum<?> value) {
        return String.format("5:00%08x", value.ordinal());
    }

    public static void installPlayStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
    }
}
