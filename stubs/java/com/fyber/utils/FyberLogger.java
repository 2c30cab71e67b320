/*
 * Stand-in for com.fyber.utils.FyberLogger (Fyber SDK): logs through android.util.Log when enabled.
 */
package com.fyber.utils;

import android.util.Log;

public final class FyberLogger {
    private static boolean enabled;

    private FyberLogger() {
    }

    public static void enableLogging(boolean enable) {
        enabled = enable;
    }

    public static void d(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }
}
