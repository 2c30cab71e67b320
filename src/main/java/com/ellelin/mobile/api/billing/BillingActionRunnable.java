/*
 * Defers one of four static AndroidBillingSdk calls so they can run later as a Runnable. Each
 * instance carries the SDK, one untyped argument and an action code. The creator must pair the
 * code with an argument of the matching type: 0 takes an eligibility callback, 1 a
 * transaction-token callback, 2 an active-subscriptions listener, and any other value a
 * not-validated-purchases listener. A mismatch shows up only when run() casts the argument, as a
 * ClassCastException.
 */
package com.ellelin.mobile.api.billing;

import com.ellelin.mobile.api.billing.externalbilling.EligibilityForExternalBillingProgramCallback;
import com.ellelin.mobile.api.billing.externalbilling.ExternalTransactionTokenCallback;

public final class BillingActionRunnable implements Runnable {
    // selects the call made in run()
    public final int action;
    public final AndroidBillingSdk sdk;
    /**
     * Held as Object because its type depends on action, and cast only inside run().
     */
    public final Object arg;

    public BillingActionRunnable(AndroidBillingSdk sdk, Object arg, int action) {
        this.action = action;
        this.sdk = sdk;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                final EligibilityForExternalBillingProgramCallback cb = (EligibilityForExternalBillingProgramCallback) this.arg;
                final AndroidBillingSdk sdk = this.sdk;
                AndroidBillingSdk.checkUserEligibilityInternal(sdk, cb);
                break;
            }
            case 1: {
                final ExternalTransactionTokenCallback cb = (ExternalTransactionTokenCallback) this.arg;
                final AndroidBillingSdk sdk = this.sdk;
                AndroidBillingSdk.createExternalTokenInternal(sdk, cb);
                break;
            }
            case 2: {
                final ActiveSubscriptionsListener listener = (ActiveSubscriptionsListener) this.arg;
                final AndroidBillingSdk sdk = this.sdk;
                AndroidBillingSdk.fetchActiveSubscriptions(sdk, listener);
                break;
            }
            // Any code outside 0 to 2 lands here, so action 7 behaves exactly like 3.
            default: {
                final NotValidatedPurchasesListener listener = (NotValidatedPurchasesListener) this.arg;
                final AndroidBillingSdk sdk = this.sdk;
                AndroidBillingSdk.requestNotValidatedPurchasesInternal(sdk, listener);
            }
        }
    }
}
