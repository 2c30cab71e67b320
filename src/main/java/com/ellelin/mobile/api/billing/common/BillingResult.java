package com.ellelin.mobile.api.billing.common;

import com.ellelin.mobile.api.billing.BillingErrorCode;

/**
 * Outcome of a billing operation: successful when it carries no error. The typed results extend
 * it with their payload.
 */
public class BillingResult {
    private final BillingError error;

    BillingResult(BillingError error) {
        this.error = error;
    }

    public static BillingResult successResult() {
        return new BillingResult(null);
    }

    public static BillingResult errorResult(String message, BillingErrorCode code) {
        return new BillingResult(new BillingError(message, code));
    }

    public BillingError getError() {
        return error;
    }

    public boolean isSuccessful() {
        return error == null;
    }
}
