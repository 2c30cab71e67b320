/*
 * Defers passing a products-details listener to one of two AndroidBillingSdk report methods:
 * action 0 calls reportSubscriptionsDetailsUnsupported, and any other value calls
 * reportInAppsUnsupported.
 */
package com.ellelin.mobile.api.billing;

public final class ProductsListenerRunnable implements Runnable {

    // selects the call made in run()
    public final int action;
    /**
     * The listener is the only data forwarded, because neither call takes an SDK instance.
     */
    public final ProductsDetailsListener listener;

    public ProductsListenerRunnable(ProductsDetailsListener listener, int action) {
        this.action = action;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                final ProductsDetailsListener listener = this.listener;
                AndroidBillingSdk.reportSubscriptionsDetailsUnsupported(listener);
                break;
            }
            default: {
                final ProductsDetailsListener listener = this.listener;
                AndroidBillingSdk.reportInAppsUnsupported(listener);
            }
        }
    }
}
