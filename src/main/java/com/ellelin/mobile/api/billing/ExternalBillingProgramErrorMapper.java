package com.ellelin.mobile.api.billing;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

/**
 * Turns a failed external-billing-program answer into the error code (first) and the message
 * (second) native code receives: as for any Play answer, except that a program the user or the
 * app is not eligible for is BILLING_UNAVAILABLE and a lost connection SERVICE_UNAVAILABLE.
 */
final class ExternalBillingProgramErrorMapper {
    @NonNull
    Pair<BillingErrorCode, String> map(@NonNull BillingResult billingResult) {
        BillingErrorCode code;
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                code = BillingErrorCode.BILLING_UNAVAILABLE;
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                code = BillingErrorCode.SERVICE_UNAVAILABLE;
                break;
            default:
                code = AndroidBillingSdk.getCode(billingResult);
        }
        return new Pair<>(code, "External billing program error: Status code: "
                + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage());
    }
}
