/*
 * Wraps Firebase Analytics: init must run before logEvent, which turns a flat key/value string
 * array into a Bundle and logs it under the event name.
 */
package com.ellelin.mobile.api.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class FirebaseAnalyticsSdk {

    private FirebaseAnalytics mFirebaseAnalytics;
    private final Context mContext;

    public FirebaseAnalyticsSdk(Context context) {
        mContext = context;
    }

    public void init() {
        // Repeated init calls keep the first instance.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        }
    }


    public void logEvent(String eventName, String[] params) {
        if (mFirebaseAnalytics == null) {
            throw new IllegalStateException("FirebaseAnalytics should be initialized.");
        }
        // A null array logs the event with an empty bundle.
        if (params == null) {
            params = new String[0];
        }
        Bundle bundle = new Bundle();
        // Pairs are read two at a time, so an odd length makes params[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            String key = params[i];
            String value = params[i + 1];
            switch (key) {
                // Only the keys price and value are stored as doubles, so "4.99" becomes 4.99; a
                // non-numeric string throws NumberFormatException.
                case "price":
                case "value":
                    double number = Double.valueOf(value);
                    bundle.putDouble(key, number);
                    break;
                default:
                    bundle.putString(key, value);
                    break;
            }
        }
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }
}
