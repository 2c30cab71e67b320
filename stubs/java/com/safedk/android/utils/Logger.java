/* Stand-in for the SafeDK logger (com.safedk.android.utils): called members only; writes to logcat. */
package com.safedk.android.utils;

public final class Logger {
    private Logger() {
    }

    public static void d(String message) {
        android.util.Log.d("SafeDK", message);
    }
}
