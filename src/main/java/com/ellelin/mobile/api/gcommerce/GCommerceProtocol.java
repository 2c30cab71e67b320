/*
 * Opens an offer URL and reports its outcome to the listener.
 */
package com.ellelin.mobile.api.gcommerce;

public interface GCommerceProtocol {
    void openOffer(String url, IGCommerceListener listener);
}
