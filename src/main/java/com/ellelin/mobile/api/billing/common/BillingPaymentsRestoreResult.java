package com.ellelin.mobile.api.billing.common;

import com.ellelin.mobile.api.billing.BillingErrorCode;

/**
 * A store receipt and its transaction id. Play has no receipt restore, so only the error result is
 * ever built here.
 */
public final class BillingPaymentsRestoreResult extends BillingResult {
    private BillingPaymentsRestoreResult(BillingError error) {
        super(error);
    }

    public static BillingPaymentsRestoreResult errorPaymentsRestoreResult(String message, BillingErrorCode code) {
        return new BillingPaymentsRestoreResult(new BillingError(message, code));
    }

    public String getBase64Receipt() {
        return null;
    }

    public String getTransactionId() {
        return null;
    }
}
