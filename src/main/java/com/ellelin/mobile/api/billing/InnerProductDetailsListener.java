package com.ellelin.mobile.api.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;

import java.util.List;
import java.util.Map;

/**
 * Receives one product-details query: Play's result, the products for native code, and Play's
 * details by product id.
 */
public interface InnerProductDetailsListener {
    void onProductDetailsFetched(@NonNull BillingResult billingResult,
                                 @NonNull List<ProductDetails> productDetailsList,
                                 @NonNull Map<String, InnerProductDetails> innerProductDetailsMap);
}
