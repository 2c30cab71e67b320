/*
 * Defers the outcome of a purchases query to one of two static PurchasesQueryHandler methods. The
 * constructor used fixes both the action and the payload's type. A List selects action 0 and
 * onSuccessCollect, while a BillingResult selects action 1 and onFailureForward. Because the
 * payload is a single Object field, run() casts it back according to the action.
 */
package com.ellelin.mobile.api.billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public final class PurchasesRunnable implements Runnable {
    // selects the call made in run()
    public final int action;
    public final AndroidBillingSdk.PurchasesQueryHandler sdk;
    public final InnerPurchasesResponseListener listener;
    /**
     * Holds either the List or the BillingResult, and the action set beside it makes the cast in
     * run() match.
     */
    public final Object payload;

    public PurchasesRunnable(AndroidBillingSdk.PurchasesQueryHandler sdk, List list, InnerPurchasesResponseListener listener) {
        this.action = 0;
        this.sdk = sdk;
        this.payload = list;
        this.listener = listener;
    }

    public PurchasesRunnable(AndroidBillingSdk.PurchasesQueryHandler sdk, InnerPurchasesResponseListener listener, BillingResult billingResult) {
        this.action = 1;
        this.sdk = sdk;
        this.listener = listener;
        this.payload = billingResult;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                final List list = (List) this.payload;
                final InnerPurchasesResponseListener responseListener = this.listener;
                final AndroidBillingSdk.PurchasesQueryHandler sdk = this.sdk;
                AndroidBillingSdk.PurchasesQueryHandler.onSuccessCollect(sdk, list, responseListener);
                break;
            }
            default: {
                final InnerPurchasesResponseListener responseListener = this.listener;
                final BillingResult result = (BillingResult) this.payload;
                final AndroidBillingSdk.PurchasesQueryHandler sdk = this.sdk;
                AndroidBillingSdk.PurchasesQueryHandler.onFailureForward(sdk, responseListener, result);
            }
        }
    }
}
