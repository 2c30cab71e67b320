/*
 * Defers delivery to one of six static AndroidBillingSdk methods, each given only the single
 * stored argument. Actions 0 to 4 pass an eligibility callback, a token callback, a common
 * handler, an active-subscriptions listener or a not-validated-purchases listener to the matching
 * report method. Any other action treats the argument as a DestroyCleanupHandler and runs its
 * cleanup. No SDK instance is held, so each call depends only on that argument.
 */
package com.ellelin.mobile.api.billing;

import com.ellelin.mobile.api.billing.common.BillingCommonHandler;
import com.ellelin.mobile.api.billing.externalbilling.EligibilityForExternalBillingProgramCallback;
import com.ellelin.mobile.api.billing.externalbilling.ExternalTransactionTokenCallback;

public final class CallbackDispatchRunnable implements Runnable {
    // selects the call made in run()
    public final int action;
    /**
     * Its type is set by action, and a value that doesn't match the case's cast throws
     * ClassCastException in run().
     */
    public final Object arg;

    public CallbackDispatchRunnable(Object arg, int action) {
        this.action = action;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                final EligibilityForExternalBillingProgramCallback cb = (EligibilityForExternalBillingProgramCallback) this.arg;
                AndroidBillingSdk.reportEligibilityUnsupported(cb);
                break;
            }
            case 1: {
                final ExternalTransactionTokenCallback cb = (ExternalTransactionTokenCallback) this.arg;
                AndroidBillingSdk.reportTokenUnsupported(cb);
                break;
            }
            case 2: {
                final BillingCommonHandler handler = (BillingCommonHandler) this.arg;
                AndroidBillingSdk.reportFinishUnsupported(handler);
                break;
            }
            case 3: {
                final ActiveSubscriptionsListener listener = (ActiveSubscriptionsListener) this.arg;
                AndroidBillingSdk.reportActiveSubscriptionsUnsupported(listener);
                break;
            }
            case 4: {
                final NotValidatedPurchasesListener listener = (NotValidatedPurchasesListener) this.arg;
                AndroidBillingSdk.reportPurchasesUnsupported(listener);
                break;
            }
            // Action 5 ends here, and so does any code above 5 or below 0, so every such value
            // reaches the cleanup call.
            default: {
                final AndroidBillingSdk.DestroyCleanupHandler runnable = (AndroidBillingSdk.DestroyCleanupHandler) this.arg;
                AndroidBillingSdk.DestroyCleanupHandler.runDestroyCleanup(runnable);
            }
        }
    }
}
