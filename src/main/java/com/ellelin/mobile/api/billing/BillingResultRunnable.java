/*
 * Defers handing a billing result and its handler to one of two static AndroidBillingSdk methods:
 * action 0 goes to handleAcknowledgeResult, and any other value goes to handleConsumeResult.
 */
package com.ellelin.mobile.api.billing;

import com.android.billingclient.api.BillingResult;
import com.ellelin.mobile.api.billing.common.BillingCommonHandler;

public final class BillingResultRunnable implements Runnable {
    // selects the call made in run()
    public final int action;
    public final BillingResult result;
    public final BillingCommonHandler handler;

    public BillingResultRunnable(BillingResult result, BillingCommonHandler handler, int action) {
        this.action = action;
        this.result = result;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                AndroidBillingSdk.handleAcknowledgeResult(this.result, this.handler);
                break;
            }
            // Every non-zero action, including negative ones, takes this branch.
            default: {
                AndroidBillingSdk.handleConsumeResult(this.result, this.handler);
            }
        }
    }
}
