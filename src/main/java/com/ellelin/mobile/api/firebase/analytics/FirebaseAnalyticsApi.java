package com.ellelin.mobile.api.firebase.analytics;

import android.content.Context;

import com.ellelin.mobile.android.AndroidModules;

public final class FirebaseAnalyticsApi {

    /**
     * Null until init; logEvent before init therefore throws NullPointerException.
     */
    private static FirebaseAnalyticsSdk sdk;

    private FirebaseAnalyticsApi() {
    }

    /**
     *  Creates and initializes new Firebase Analytics instance.
     */
    public static void init() {
        // Later calls keep the first instance and its context.
        if (sdk == null) {
            Context context = AndroidModules.ContextProvider.getContext();
            sdk = new FirebaseAnalyticsSdk(context);
            sdk.init();
        }
    }

    /**
     * Wrapper around FirebaseAnalytics.logEvent  method
     * @param eventName name of the event
     * @param params array that represents pairs of key/value properties for logging  <name1, value1, name2, value2, ...> ( strings, not nulls )
     */
    public static void logEvent(String eventName, String[] params) {
        sdk.logEvent(eventName, params);
    }


}
