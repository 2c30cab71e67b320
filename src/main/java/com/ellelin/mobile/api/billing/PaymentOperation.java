package com.ellelin.mobile.api.billing;

/**
 * What a payment result answers, sent to native code by ordinal. Purchases and subscription
 * changes both end in a purchase.
 */
public enum PaymentOperation {
    PURCHASE
}
