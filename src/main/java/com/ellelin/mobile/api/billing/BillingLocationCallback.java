/*
 * Receives the billing location as a string result; errors arrive in the same result type.
 */
package com.ellelin.mobile.api.billing;

import com.ellelin.mobile.api.billing.common.BillingStringResult;

public interface BillingLocationCallback {
    void onFinished(BillingStringResult result);
}
