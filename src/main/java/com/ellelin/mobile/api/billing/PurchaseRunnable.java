/*
 * Defers one call to PurchaseUpdateHandler.launchUpdateFlow, passing the handler, purchase, retry
 * count and product details exactly as captured at construction.
 */
package com.ellelin.mobile.api.billing;

import com.android.billingclient.api.Purchase;

public final class PurchaseRunnable implements Runnable {
    public final AndroidBillingSdk.PurchaseUpdateHandler sdk;
    public final Purchase purchase;
    /**
     * This class never changes the count, so any change for a later attempt must be made when the
     * next runnable is built.
     */
    public final int retryCount;
    public final InnerProductDetails details;

    public PurchaseRunnable(AndroidBillingSdk.PurchaseUpdateHandler sdk, Purchase purchase, int retryCount, InnerProductDetails details) {
        this.sdk = sdk;
        this.purchase = purchase;
        this.retryCount = retryCount;
        this.details = details;
    }

    @Override
    public final void run() {
        int retryCount = this.retryCount;
        InnerProductDetails details = this.details;
        AndroidBillingSdk.PurchaseUpdateHandler.launchUpdateFlow(sdk, purchase, retryCount, details);
    }
}
