/*
 * Starts the app, initialises the analytics facade and logs one event whose parameters are a flat
 * array of alternating keys and values, then checks the event FirebaseAnalytics recorded.
 */
package com.ellelin.mobile.api.firebase;

import static org.junit.Assert.assertTrue;

import com.ellelin.mobile.api.firebase.analytics.FirebaseAnalyticsApi;
import com.fenvavel.klondike.TestApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Analytics through the facade the engine calls. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseAnalyticsTest {

    /** An event reaches Firebase, "price" as a number. */
    @Test
    public void logsEventWithNumericPrice() {
        TestApp.start();

        FirebaseAnalyticsApi.init();
        // Keys and values alternate in one array; "price" is sent as a double while "item" stays
        // text.
        FirebaseAnalyticsApi.logEvent("purchase", new String[]{"price", "4.99", "item", "deck"});

        // The recorded text tags the price with its type, showing it was converted.
        assertTrue(FirebaseAnalytics.getInstance(null).loggedEvents().contains("purchase {item=deck, price=4.99(double)}"));
    }
}
