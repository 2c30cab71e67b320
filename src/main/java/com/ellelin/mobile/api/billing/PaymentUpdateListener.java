/*
 * A PaymentListener with no fields that hands each payment update to
 * PendingPaymentHandler.onPendingPaymentUpdated.
 */
package com.ellelin.mobile.api.billing;

import com.ellelin.mobile.api.billing.common.BillingPaymentResult;

public final class PaymentUpdateListener implements PaymentListener {

    @Override
    public final void onPaymentUpdated(BillingPaymentResult result) {
        ClientPendingPurchasesStatusListener.PendingPaymentHandler.onPendingPaymentUpdated(result);
    }
}
