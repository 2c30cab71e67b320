/*
 * Result that carries either a PurchaseInfo list or an error. The factories set exactly one of the
 * two, and the list is null on every error result. Two error overloads share one constructor path.
 */
package com.ellelin.mobile.api.billing.common;

import com.ellelin.mobile.api.billing.BillingErrorCode;
import com.ellelin.mobile.api.billing.PurchaseInfo;

import java.util.List;

public final class BillingPurchasesInfoResult extends BillingResult {
    private final List<PurchaseInfo> purchasesInfo;

    private BillingPurchasesInfoResult(List<PurchaseInfo> purchasesInfo, BillingError error) {
        super(error);
        this.purchasesInfo = purchasesInfo;
    }

    public static BillingPurchasesInfoResult successPurchasesInfoResult(List<PurchaseInfo> purchasesInfo) {
        return new BillingPurchasesInfoResult(purchasesInfo, null);
    }

    public static BillingPurchasesInfoResult errorPurchasesInfoResult(String message, BillingErrorCode code) {
        return errorPurchasesInfoResult(new BillingError(message, code));
    }

    /**
     * Lets an error already taken from another result's getError() be passed on unchanged, since
     * BillingError's constructor is package-private.
     */
    public static BillingPurchasesInfoResult errorPurchasesInfoResult(BillingError error) {
        return new BillingPurchasesInfoResult(null, error);
    }

    /**
     * Null on error results, so check isSuccessful() first.
     */
    public List<PurchaseInfo> getPurchasesInfo() {
        return purchasesInfo;
    }
}
