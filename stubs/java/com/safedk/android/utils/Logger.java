/*
 * Stand-in for com.safedk.android.utils.Logger (SafeDK's logger, not served on Maven Central).
 * Called members only: a debug line to the Android log.
 */
package com.safedk.android.utils;

public final class Logger {
    private Logger() {
    }

    public static void d(String message) {
        android.util.Log.d("SafeDK", message);
    }
}
