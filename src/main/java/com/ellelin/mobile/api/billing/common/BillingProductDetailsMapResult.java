/*
 * Result that carries either a map from string keys to ProductDetails or an error. The success
 * factory stores the map with a null error, and the error factory stores a null map. A result
 * built through the factories therefore never holds both.
 */
package com.ellelin.mobile.api.billing.common;

import com.ellelin.mobile.api.billing.BillingErrorCode;
import com.ellelin.mobile.api.billing.ProductDetails;

import java.util.Map;

public final class BillingProductDetailsMapResult extends BillingResult {
    private final Map<String, ProductDetails> productDetailsMap;

    private BillingProductDetailsMapResult(Map<String, ProductDetails> productDetailsMap, BillingError error) {
        super(error);
        this.productDetailsMap = productDetailsMap;
    }

    public static BillingProductDetailsMapResult successProductDetailsMapResult(Map<String, ProductDetails> productDetailsMap) {
        return new BillingProductDetailsMapResult(productDetailsMap, null);
    }

    public static BillingProductDetailsMapResult errorProductDetailsMapResult(String message, BillingErrorCode code) {
        return new BillingProductDetailsMapResult(null, new BillingError(message, code));
    }

    /**
     * Null on error results, so check isSuccessful() before reading it.
     */
    public Map<String, ProductDetails> getProductDetailsMap() {
        return productDetailsMap;
    }
}
