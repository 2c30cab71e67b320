/*
 * Callback that receives a BillingPaymentResult, which carries purchase info even when it reports
 * an error.
 */
package com.ellelin.mobile.api.billing;

import com.ellelin.mobile.api.billing.common.BillingPaymentResult;

public interface PaymentListener {
    void onPaymentUpdated(BillingPaymentResult billingPaymentResult);
}
