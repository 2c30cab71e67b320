package com.ellelin.mobile.api.billing.externalbilling;

import com.ellelin.mobile.api.billing.common.BillingStringResult;

/**
 * A success carries the external transaction token.
 */
public interface ExternalTransactionTokenCallback {
    void onFinished(BillingStringResult result);
}
