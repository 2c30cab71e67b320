/*
 * Defers forwarding a product-details result to a listener through one of two static
 * ProductDetailsForwarder methods. The action is not passed in but set by which constructor is
 * used. The two constructors differ only in argument order, and that order alone chooses between
 * onSuccessForwardResult and onErrorForwardResult.
 */
package com.ellelin.mobile.api.billing;

import com.ellelin.mobile.api.billing.common.BillingProductDetailsResult;

public final class ProductDetailsRunnable implements Runnable {
    // selects the call made in run()
    public final int action;
    public final AndroidBillingSdk.ProductDetailsForwarder sdk;
    public final ProductsDetailsListener listener;
    public final BillingProductDetailsResult result;

    /**
     * Listener before result sets action 1, so run() calls onErrorForwardResult.
     */
    public ProductDetailsRunnable(AndroidBillingSdk.ProductDetailsForwarder sdk, ProductsDetailsListener listener, BillingProductDetailsResult result) {
        this.action = 1;
        this.sdk = sdk;
        this.result = result;
        this.listener = listener;
    }

    /**
     * Result before listener sets action 0, so run() calls onSuccessForwardResult; swapping the
     * two arguments at a call site switches the path taken.
     */
    public ProductDetailsRunnable(AndroidBillingSdk.ProductDetailsForwarder sdk, BillingProductDetailsResult result, ProductsDetailsListener listener) {
        this.action = 0;
        this.sdk = sdk;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                final BillingProductDetailsResult result = this.result;
                final ProductsDetailsListener listener = this.listener;
                final AndroidBillingSdk.ProductDetailsForwarder sdk = this.sdk;
                AndroidBillingSdk.ProductDetailsForwarder.onSuccessForwardResult(sdk, listener, result);
                break;
            }
            default: {
                final BillingProductDetailsResult result = this.result;
                final ProductsDetailsListener listener = this.listener;
                final AndroidBillingSdk.ProductDetailsForwarder sdk = this.sdk;
                AndroidBillingSdk.ProductDetailsForwarder.onErrorForwardResult(sdk, listener, result);
            }
        }
    }
}
