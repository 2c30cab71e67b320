package com.ellelin.mobile.api.altpayment;

/**
 * Opens a payment page of another payment provider and tells the listener how it ended.
 */
public interface AltPaymentProtocol {
    void openPurchasePage(String url, IAltPaymentListener listener);
}
