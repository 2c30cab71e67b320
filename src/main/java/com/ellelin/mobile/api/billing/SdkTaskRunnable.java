/*
 * Defers one of two details-result handlers, chosen by which constructor built the instance. The
 * constructor taking an AndroidBillingSdk sets action 0 and calls onSubscriptionsDetailsResult.
 * The one taking an InAppsDetailsHandler sets action 1 and calls
 * InAppsDetailsHandler.onInAppsDetailsFetched. Both carry a billing result, a details map, a
 * purchases list, a listener and a completion Runnable, stored in shared fields and passed on as
 * they are.
 */
package com.ellelin.mobile.api.billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;
import java.util.Map;

public final class SdkTaskRunnable implements Runnable {
    // selects the call made in run()
    public final int action;
    /**
     * Declared as Object because it holds either an AndroidBillingSdk or an InAppsDetailsHandler,
     * and the action set by the constructor decides the cast in run().
     */
    public final Object target;
    public final BillingResult result;
    public final Map skuDetails;
    public final List purchases;
    public final ProductsDetailsListener listener;
    public final Runnable onComplete;

    public SdkTaskRunnable(AndroidBillingSdk sdk, BillingResult result, Map skuDetails, ProductsDetailsListener listener, List purchases, Runnable onComplete) {
        this.action = 0;
        this.target = sdk;
        this.result = result;
        this.skuDetails = skuDetails;
        this.listener = listener;
        this.purchases = purchases;
        this.onComplete = onComplete;
    }

    /**
     * The parameter named action is the handler object stored in target, not the int code, which
     * is fixed at 1 here.
     */
    public SdkTaskRunnable(AndroidBillingSdk.InAppsDetailsHandler action, BillingResult result, Map skuDetails, List purchases, ProductsDetailsListener listener, Runnable onComplete) {
        this.action = 1;
        this.target = action;
        this.result = result;
        this.skuDetails = skuDetails;
        this.purchases = purchases;
        this.listener = listener;
        this.onComplete = onComplete;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                final AndroidBillingSdk sdk = (AndroidBillingSdk) this.target;
                final BillingResult result = this.result;
                final Map skuDetails = this.skuDetails;
                final ProductsDetailsListener listener = this.listener;
                final List purchases = this.purchases;
                final Runnable onComplete = this.onComplete;
                AndroidBillingSdk.onSubscriptionsDetailsResult(sdk, result, skuDetails, listener, purchases, onComplete);
                break;
            }
            default: {
                final AndroidBillingSdk.InAppsDetailsHandler sdk2 = (AndroidBillingSdk.InAppsDetailsHandler) this.target;
                // The listener field is read through an Object local and cast back before the
                // call, so the same listener reaches the handler.
                final Object resultList = this.listener;
                final Runnable runnable = this.onComplete;
                AndroidBillingSdk.InAppsDetailsHandler.onInAppsDetailsFetched(sdk2, this.result, this.skuDetails, this.purchases, (ProductsDetailsListener) resultList, runnable);
            }
        }
    }
}
