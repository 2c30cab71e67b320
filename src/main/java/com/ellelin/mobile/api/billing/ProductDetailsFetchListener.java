/*
 * Carries the SDK, a common handler, a product id and a subscription flag into a product-details
 * fetch. When the result arrives, it passes them with the fetched result, list and map to
 * AndroidBillingSdk.finishPaymentInternal. The flag is fixed at construction, so one instance
 * serves only one product type.
 */
package com.ellelin.mobile.api.billing;

import com.android.billingclient.api.BillingResult;
import com.ellelin.mobile.api.billing.common.BillingCommonHandler;

import java.util.List;
import java.util.Map;

public final class ProductDetailsFetchListener implements InnerProductDetailsListener {
    public final AndroidBillingSdk sdk;
    public final BillingCommonHandler handler;
    public final String productId;
    public final boolean isSubscription;

    public ProductDetailsFetchListener(AndroidBillingSdk sdk, BillingCommonHandler handler, String productId, boolean isSub) {
        this.sdk = sdk;
        this.productId = productId;
        this.handler = handler;
        this.isSubscription = isSub;
    }

    @Override
    public final void onProductDetailsFetched(BillingResult result, List list, Map map) {
        AndroidBillingSdk.finishPaymentInternal(result, this.sdk, this.handler, this.productId, list, map, this.isSubscription);
    }
}
