package com.ellelin.mobile.api.tracking;

import com.ellelin.mobile.api.Wire;
import com.fenvavel.klondike.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AgeSignalsClient;
import unnamed.AgeSignalsResultImpl;

/** The age range through AndroidTrackingApi, which BaseActivity sets up. */
@RunWith(RobolectricTestRunner.class)
public class AgeRangeTest {

    /** Access granted, then the age signals: the range reaches the engine. */
    @Test
    public void requestsAgeRange() {
        Wire.installPlayStore();
        AgeSignalsClient.setAnswer(1, new AgeSignalsResultImpl(1, 13, 15, null, null, "install-1"));
        TestApp.start();

        AndroidTrackingApi.checkAgeRangeAvailability(1, 2);
        AndroidTrackingApi.requestAgeRange(3, 4);

        TestApp.awaitLine("AgeRangeAvailabilityHandler_onSuccess(1, 2, true)");
        TestApp.awaitLine("RequestAgeRangeHandler_onSuccess(3, 4, " + Wire.enumOf(AgeRangeResponseType.ACCEPTED_SHARING) + ", 13, 15, null)");
    }

    /** Without the Play Store the service cannot be reached. */
    @Test
    public void noPlayStoreFails() {
        TestApp.start();

        AndroidTrackingApi.checkAgeRangeAvailability(1, 2);

        TestApp.awaitLine("AgeRangeAvailabilityHandler_onFailure(1, 2, " + Wire.enumOf(AgeRangeError.STORE_NOT_FOUND) + ", Age Signals error -2)");
    }
}
