/*
 * A static facade over one FacebookSDK instance, plus helpers that open a Facebook page in the
 * Facebook app or a browser. init creates and starts the SDK wrapper once and ignores later calls.
 * Most forwarding methods dereference sdk directly, so init must run before them. Only the two
 * settings methods tolerate a missing sdk.
 */
package com.ellelin.mobile.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;

import java.util.Arrays;

public final class AndroidFacebookApi {

    private static AndroidFacebookApi instance;

    private static FacebookSDK sdk;

    private AndroidFacebookApi() {
    }

    /**
     * onCreate runs before the token is passed to initStatisticsLogger, so the login callback and
     * profile tracking are registered first.
     */
    public static void init(String eventCollectorToken) {
        if (instance == null) {
            instance = new AndroidFacebookApi();
            sdk = new FacebookSDK(Arrays.asList("public_profile"));
            sdk.onCreate();
            sdk.initStatisticsLogger(eventCollectorToken);
        }
    }

    // Interface

    public static void addListener(ProfileListener listener) {
        sdk.addListener(listener);
    }

    public static String getAccessToken() {
        return sdk.getAccessToken();
    }

    public static String getFirstName() {
        return sdk.getFirstName();
    }

    public static String getId() {
        return sdk.getId();
    }

    public static String getLastName() {
        return sdk.getLastName();
    }

    public static byte[] getProfilePicture() {
        return sdk.getProfilePicture();
    }

    public static boolean isLoggedIn() {
        return sdk.isLoggedIn();
    }

    public static void login(LoginListener listener) {
        sdk.login(listener);
    }

    public static void logout() {
        sdk.logout();
    }

    public static void removeListener(ProfileListener listener) {
        sdk.removeListener(listener);
    }

    public static boolean canVisitFacebook(String scheme, String url) {
        final Intent fbIntent = new Intent(Intent.ACTION_VIEW);
        return canVisitFacebookThroughApp(fbIntent, url) || canVisitFacebookThroughBrowser(fbIntent, scheme, url);
    }

    public static void visitFacebook(String scheme, String url) {
        final Intent fbIntent = new Intent(Intent.ACTION_VIEW);
        if (canVisitFacebookThroughApp(fbIntent, url) || canVisitFacebookThroughBrowser(fbIntent, scheme, url)) {
            context().startActivity(fbIntent);
        }
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        if (sdk != null) {
            sdk.setAutoLogAppEventsEnabled(enabled);
        }
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        if (sdk != null) {
            sdk.setAdvertiserIDCollectionEnabled(enabled);
        }
    }

    // private section

    private static boolean canVisitFacebookThroughApp(Intent fbIntent, String pageUrl) {
        final String appUrl = "fb://page/" + pageUrl.replace("www.facebook.com/", "");
        fbIntent.setData(Uri.parse(appUrl));
        return context().getPackageManager().resolveActivity(fbIntent, 0) != null;
    }

    private static boolean canVisitFacebookThroughBrowser(Intent fbIntent, String scheme, String pageUrl) {
        final String browserUrl = scheme + "://" + pageUrl;
        fbIntent.setData(Uri.parse(browserUrl));
        return context().getPackageManager().resolveActivity(fbIntent, 0) != null;
    }

    private static Context context() {
        // The cast throws ClassCastException if the provided context is not a BaseActivity.
        return (BaseActivity) AndroidModules.ContextProvider.getContext();
    }
}
