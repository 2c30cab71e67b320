/*
 * Stand-in for com.applovin.sdk.AppLovinPrivacySettings (AppLovin MAX SDK). Called members only: holds the flags set.
 */
package com.applovin.sdk;

public final class AppLovinPrivacySettings {
    private static boolean doNotSell;
    private static boolean hasUserConsent;

    private AppLovinPrivacySettings() {
    }

    public static void setDoNotSell(boolean value) {
        doNotSell = value;
    }

    public static boolean isDoNotSell() {
        return doNotSell;
    }

    public static void setHasUserConsent(boolean value) {
        hasUserConsent = value;
    }

    public static boolean hasUserConsent() {
        return hasUserConsent;
    }
}
