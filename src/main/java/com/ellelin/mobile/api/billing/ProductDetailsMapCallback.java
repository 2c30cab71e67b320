/*
 * Implements ActiveSubscriptionsListener, and its onFinished forwards the map result to
 * AndroidBillingSdk.onProductDetailsMapForPayment. The call also receives the SDK, purchase id,
 * payment listener, developer payload and product details captured at construction. The
 * constructor takes productDetails second, but the forwarding call passes it second to last.
 */
package com.ellelin.mobile.api.billing;

import com.ellelin.mobile.api.billing.common.BillingProductDetailsMapResult;

public final class ProductDetailsMapCallback implements ActiveSubscriptionsListener {
    public final AndroidBillingSdk sdk;
    public final String purchaseId;
    public final PaymentListener paymentListener;
    public final String developerPayload;
    public final InnerProductDetails productDetails;

    public ProductDetailsMapCallback(AndroidBillingSdk sdk, InnerProductDetails productDetails, PaymentListener paymentListener, String purchaseId, String developerPayload) {
        this.sdk = sdk;
        this.purchaseId = purchaseId;
        this.paymentListener = paymentListener;
        this.developerPayload = developerPayload;
        this.productDetails = productDetails;
    }

    @Override
    public final void onFinished(BillingProductDetailsMapResult result) {
        AndroidBillingSdk.onProductDetailsMapForPayment(this.sdk, this.purchaseId, this.paymentListener, this.developerPayload, this.productDetails, result);
    }
}
