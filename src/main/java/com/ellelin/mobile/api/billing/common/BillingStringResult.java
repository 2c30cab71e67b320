/*
 * Result that carries either a string or an error. The success factory stores the string with no
 * error, and the error factory stores a null string.
 */
package com.ellelin.mobile.api.billing.common;

import com.ellelin.mobile.api.billing.BillingErrorCode;

public final class BillingStringResult extends BillingResult {
    private final String resultString;

    private BillingStringResult(String resultString, BillingError error) {
        super(error);
        this.resultString = resultString;
    }

    public static BillingStringResult successStringResult(String resultString) {
        return new BillingStringResult(resultString, null);
    }

    public static BillingStringResult errorStringResult(String message, BillingErrorCode code) {
        return new BillingStringResult(null, new BillingError(message, code));
    }

    /**
     * Null on error results; on success it is whatever string the success factory was given.
     */
    public String getResultString() {
        return resultString;
    }
}
