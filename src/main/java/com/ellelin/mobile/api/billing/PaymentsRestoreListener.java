/*
 * Callback for a BillingPaymentsRestoreResult, whose only factory builds an error result.
 */
package com.ellelin.mobile.api.billing;

import com.ellelin.mobile.api.billing.common.BillingPaymentsRestoreResult;

public interface PaymentsRestoreListener {
    void onFinished(BillingPaymentsRestoreResult result);
}
