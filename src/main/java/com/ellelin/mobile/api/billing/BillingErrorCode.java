package com.ellelin.mobile.api.billing;

/**
 * Why a billing operation failed, sent to native code by ordinal.
 */
public enum BillingErrorCode {
    UNKNOWN,
    ERROR,
    BILLING_UNAVAILABLE,
    IN_APP_ALREADY_OWNED,
    USER_CANCELED,
    SERVICE_UNAVAILABLE,
    NO_INTERNET_CONNECTION,
    IN_APP_UNAVAILABLE,
    OLD_SUBSCRIPTION_PRODUCT_ID_ERROR,
    BILLING_OPERATION_FAILED
}
