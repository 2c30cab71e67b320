/*
 * Defers a product-details request. Action 0 passes the SDK, the product list and the listener to
 * getSubscriptionsDetailsInternal, and any other value passes them to getInAppsDetailsInternal.
 * The constructor stores the list reference as given, so changes made to that list before run()
 * executes are seen by the call.
 */
package com.ellelin.mobile.api.billing;

import java.util.List;

public final class ProductsRunnable implements Runnable {
    // selects the call made in run()
    public final int action;
    public final AndroidBillingSdk sdk;
    public final List products;
    public final ProductsDetailsListener listener;

    public ProductsRunnable(AndroidBillingSdk sdk, List products, ProductsDetailsListener listener, int action) {
        this.action = action;
        this.sdk = sdk;
        this.products = products;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                final ProductsDetailsListener listener = this.listener;
                final List products = this.products;
                final AndroidBillingSdk sdk = this.sdk;
                AndroidBillingSdk.getSubscriptionsDetailsInternal(sdk, products, listener);
                break;
            }
            default: {
                final ProductsDetailsListener listener = this.listener;
                final List products = this.products;
                final AndroidBillingSdk sdk = this.sdk;
                AndroidBillingSdk.getInAppsDetailsInternal(sdk, products, listener);
            }
        }
    }
}
