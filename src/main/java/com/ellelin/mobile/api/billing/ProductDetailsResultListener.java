/*
 * A ProductsDetailsListener that passes the details result to
 * AndroidBillingSdk.onProductDetailsForPayment. The call also receives the SDK, the product name,
 * the payment listener and the sku captured at construction.
 */
package com.ellelin.mobile.api.billing;

import com.ellelin.mobile.api.billing.common.BillingProductDetailsResult;

public final class ProductDetailsResultListener implements ProductsDetailsListener {
    public final AndroidBillingSdk sdk;
    public final String productId;
    public final PaymentListener listener;
    public final String sku;

    /**
     * The productName parameter is stored in the productId field.
     */
    public ProductDetailsResultListener(AndroidBillingSdk sdk, PaymentListener listener, String productName, String sku) {
        this.sdk = sdk;
        this.productId = productName;
        this.listener = listener;
        this.sku = sku;
    }

    @Override
    public final void onFinished(BillingProductDetailsResult details) {
        final PaymentListener listener = this.listener;
        final String sku = this.sku;
        final String productId = this.productId;
        final AndroidBillingSdk sdk = this.sdk;
        AndroidBillingSdk.onProductDetailsForPayment(sdk, productId, listener, sku, details);
    }
}
