package com.ellelin.mobile.api.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

/**
 * Runs a failed request again when Play's answer says the failure may pass: the service was
 * disconnected or busy, or the network failed. At most MAX_REPEATS times in a row; any answer it
 * does not repeat starts the count anew.
 */
final class RequestRepeater {
    static final int MAX_REPEATS = 3;

    private int repeats = 0;

    boolean repeatIfPossible(@NonNull BillingResult billingResult, @NonNull Runnable request) {
        int code = billingResult.getResponseCode();
        boolean transientFailure = code == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
                || code == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
                || code == BillingClient.BillingResponseCode.NETWORK_ERROR;
        if (!transientFailure || repeats >= MAX_REPEATS) {
            repeats = 0;
            return false;
        }
        repeats++;
        request.run();
        return true;
    }
}
