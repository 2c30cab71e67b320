/*
 * Receives the active subscriptions' product details as one map result.
 */
package com.ellelin.mobile.api.billing;

import com.ellelin.mobile.api.billing.common.BillingProductDetailsMapResult;

public interface ActiveSubscriptionsListener {
    void onFinished(BillingProductDetailsMapResult result);
}
