/*
 * Receives the outcome of an opened offer: a purchase or an error message.
 */
package com.ellelin.mobile.api.gcommerce;

public interface IGCommerceListener {
    void onPurchased();
    void onError(String error);
}
