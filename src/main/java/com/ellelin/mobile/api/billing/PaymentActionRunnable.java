package com.ellelin.mobile.api.billing;

/**
 * Defers a payment-related AndroidBillingSdk call that receives the SDK, a payment listener, a
 * product string and a second string. Action 0 goes to reportSubscriptionUpdateUnsupported, action
 * 1 to makePaymentInternal, and any other value to reportPaymentUnsupported. All three calls take
 * the same four values in the order sdk, listener, product, second string.
 */
public final class PaymentActionRunnable implements Runnable {
    // selects the call made in run()
    public final int action;
    public final AndroidBillingSdk sdk;
    public final String sku;
    public final String accountId;
    public final PaymentListener listener;

    /**
     * The four-argument form fixes action at 1, so it always schedules makePaymentInternal.
     */
    public PaymentActionRunnable(AndroidBillingSdk sdk, PaymentListener listener, String sku, String accountId) {
        this.action = 1;
        this.sdk = sdk;
        this.sku = sku;
        this.accountId = accountId;
        this.listener = listener;
    }

    /**
     * Use this form to pick a different call; for example, action 2 falls to the default branch
     * and runs reportPaymentUnsupported.
     */
    public PaymentActionRunnable(AndroidBillingSdk sdk, PaymentListener listener, String sku, String accountId, int action) {
        this.action = action;
        this.sdk = sdk;
        this.listener = listener;
        this.sku = sku;
        this.accountId = accountId;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                final PaymentListener listener = this.listener;
                final String product = this.sku;
                final String payload = this.accountId;
                final AndroidBillingSdk sdk = this.sdk;
                AndroidBillingSdk.reportSubscriptionUpdateUnsupported(sdk, listener, product, payload);
                break;
            }
            case 1: {
                final PaymentListener listener = this.listener;
                final String product = this.sku;
                final String payload = this.accountId;
                final AndroidBillingSdk sdk = this.sdk;
                AndroidBillingSdk.makePaymentInternal(sdk, listener, product, payload);
                break;
            }
            default: {
                final PaymentListener listener = this.listener;
                final String product = this.sku;
                final String payload = this.accountId;
                final AndroidBillingSdk sdk = this.sdk;
                AndroidBillingSdk.reportPaymentUnsupported(sdk, listener, product, payload);
            }
        }
    }
}
