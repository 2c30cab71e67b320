package com.ellelin.mobile.api.billing.common;

import com.ellelin.mobile.api.billing.BillingErrorCode;

/**
 * Why a billing operation failed: a readable message and the code native code acts on. Built only
 * by the result factories.
 */
public final class BillingError {
    private final String message;
    private final BillingErrorCode code;

    BillingError(String message, BillingErrorCode code) {
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public BillingErrorCode getCode() {
        return code;
    }
}
