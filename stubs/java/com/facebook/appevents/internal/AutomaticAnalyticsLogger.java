/*
 * Stand-in for the Facebook Android SDK (com.facebook.appevents.internal): called members only.
 * Implicit purchase logging is off here (it needs the app's billing library to be watched).
 */
package com.facebook.appevents.internal;

public final class AutomaticAnalyticsLogger {
    private AutomaticAnalyticsLogger() {
    }

    public static boolean isImplicitPurchaseLoggingEnabled() {
        return false;
    }
}
