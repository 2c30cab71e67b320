package com.ellelin.mobile.api.billing;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

/**
 * Turns a failed external-billing-program answer into the error code (first) and the message
 * (second) native code receives. A program the user or the app is not eligible for is
 * BILLING_UNAVAILABLE.
 */
final class ExternalBillingProgramErrorMapper {
    @NonNull
    Pair<BillingErrorCode, String> map(@NonNull BillingResult billingResult) {
        BillingErrorCode code;
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                code = BillingErrorCode.BILLING_UNAVAILABLE;
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                code = BillingErrorCode.USER_CANCELED;
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                code = BillingErrorCode.SERVICE_UNAVAILABLE;
                break;
            case BillingClient.BillingResponseCode.NETWORK_ERROR:
                code = BillingErrorCode.NO_INTERNET_CONNECTION;
                break;
            case BillingClient.BillingResponseCode.ERROR:
                code = BillingErrorCode.ERROR;
                break;
            default:
                code = BillingErrorCode.UNKNOWN;
        }
        return new Pair<>(code, "External billing program error: Status code: "
                + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage());
    }
}
