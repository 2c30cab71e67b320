/*
 * Defers one of two AndroidBillingSdk calls whose four arguments are stored untyped and cast in
 * run(). Action 0 reads them as a billing result, a products listener and two lists for
 * onPendingPurchasesQueried. Any other action reads them as product details, a purchase id string,
 * a payment listener and a payload string. The creator must order the four constructor arguments
 * to match these casts.
 */
package com.ellelin.mobile.api.billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public final class BillingTaskRunnable implements Runnable {
    // selects the call made in run()
    public final int action;
    public final AndroidBillingSdk sdk;

    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;

    public BillingTaskRunnable(AndroidBillingSdk sdk, Object first, Object second, Object third, Object fourth, int action) {
        this.action = action;
        this.sdk = sdk;
        this.firstArg = first;
        this.secondArg = second;
        this.thirdArg = third;
        this.fourthArg = fourth;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                final BillingResult result = (BillingResult) this.firstArg;
                final AndroidBillingSdk sdk = this.sdk;
                final ProductsDetailsListener listener = (ProductsDetailsListener) this.secondArg;
                final List list = (List) this.thirdArg;
                final List list2 = (List) this.fourthArg;
                AndroidBillingSdk.onPendingPurchasesQueried(result, sdk, listener, list, list2);
                break;
            }
            // The sdk used below is the field, because the local of the same name exists only
            // inside case 0's block.
            default: {
                final InnerProductDetails details = (InnerProductDetails) this.firstArg;
                final String purchaseId = (String) this.secondArg;
                final PaymentListener listener2 = (PaymentListener) this.thirdArg;
                final String payload = (String) this.fourthArg;
                // The stored order puts the id second and the listener third, but this call passes
                // the listener before the id, so its parameter order differs from the field order.
                AndroidBillingSdk.makePaymentAfterActiveCheck(sdk, details, listener2, purchaseId, payload);
            }
        }
    }
}
