/*
 * Callback that receives either a list of ProductDetails or an error in its place.
 */
package com.ellelin.mobile.api.billing;

import com.ellelin.mobile.api.billing.common.BillingProductDetailsResult;

public interface ProductsDetailsListener {
    void onFinished(BillingProductDetailsResult result);
}
