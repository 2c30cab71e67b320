package com.ellelin.mobile.api.altpayment;

/**
 * Reports the outcome of a single purchase page to its caller.
 */
public interface IAltPaymentListener {
    /**
     * Called when the alternative payment provider has successfully completed the purchase.
     */
    void onPurchased();

    /**
     * Called if any error occurred during the purchase process.
     */
    void onError();
}
