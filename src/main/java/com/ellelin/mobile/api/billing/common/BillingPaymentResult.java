/*
 * Pairs a PurchaseInfo with an optional BillingError, and can be built only through its static
 * factories. The success factory passes a null error. The delegating getters read the stored
 * PurchaseInfo for both outcomes, so every factory call needs a non-null PurchaseInfo or those
 * getters throw.
 */
package com.ellelin.mobile.api.billing.common;

import com.ellelin.mobile.api.billing.BillingErrorCode;
import com.ellelin.mobile.api.billing.PaymentOperation;
import com.ellelin.mobile.api.billing.PurchaseInfo;

/**
 * Outcome of a purchase flow. Product id, transaction id, pending flag and item id repeat those of
 * the purchase info, which the error results carry too (product id and payload).
 */
public final class BillingPaymentResult extends BillingResult {
    /**
     * Kept on error results too, so native code still learns which product the failure concerns.
     */
    private final PurchaseInfo purchaseInfo;

    private BillingPaymentResult(PurchaseInfo purchaseInfo, BillingError error) {
        super(error);
        this.purchaseInfo = purchaseInfo;
    }

    public static BillingPaymentResult successPurchasePaymentResult(PurchaseInfo purchaseInfo) {
        return new BillingPaymentResult(purchaseInfo, null);
    }

    /**
     * Wraps the message and code in a BillingError, then delegates to the overload below, so both
     * error factories produce the same shape.
     */
    public static BillingPaymentResult errorPurchasePaymentResult(PurchaseInfo purchaseInfo, String message, BillingErrorCode code) {
        return errorPurchasePaymentResult(purchaseInfo, new BillingError(message, code));
    }

    public static BillingPaymentResult errorPurchasePaymentResult(PurchaseInfo purchaseInfo, BillingError error) {
        return new BillingPaymentResult(purchaseInfo, error);
    }

    /**
     * Constant, because PURCHASE is the enum's only value; native code reads its ordinal.
     */
    public PaymentOperation getOperation() {
        return PaymentOperation.PURCHASE;
    }

    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }

    /**
     * Reads the order id parsed from the purchase JSON, or null when the PurchaseInfo came from
     * the no-argument constructor.
     */
    public String getTransactionId() {
        return purchaseInfo.getTransactionId();
    }

    public String getProductId() {
        return purchaseInfo.getProductId();
    }

    public boolean getPending() {
        return purchaseInfo.getPending();
    }

    public String getItemId() {
        return purchaseInfo.getItemId();
    }
}
