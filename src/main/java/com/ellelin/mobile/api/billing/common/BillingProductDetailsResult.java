/*
 * Result that carries either a ProductDetails list or an error. The success factory sets the list
 * with a null error, and the error factory sets a null list. isSuccessful() therefore tells which
 * field holds the answer.
 */
package com.ellelin.mobile.api.billing.common;

import com.ellelin.mobile.api.billing.BillingErrorCode;
import com.ellelin.mobile.api.billing.ProductDetails;

import java.util.List;

public final class BillingProductDetailsResult extends BillingResult {
    private final List<ProductDetails> productDetails;

    private BillingProductDetailsResult(List<ProductDetails> productDetails, BillingError error) {
        super(error);
        this.productDetails = productDetails;
    }

    public static BillingProductDetailsResult successProductDetailsResult(List<ProductDetails> productDetails) {
        return new BillingProductDetailsResult(productDetails, null);
    }

    public static BillingProductDetailsResult errorProductDetailsResult(String message, BillingErrorCode code) {
        return new BillingProductDetailsResult(null, new BillingError(message, code));
    }

    /**
     * Null whenever the result is an error; a successful result holds whatever list the success
     * factory was given.
     */
    public List<ProductDetails> getProductDetails() {
        return productDetails;
    }
}
