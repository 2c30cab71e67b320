/*
 * Callback pair reporting the details of in-app products (their ids and prices) or a failure.
 */
package com.ellelin.mobile.api.billing;

public interface InAppDetailsListener {

    void onSuccess(String[] productIds, String[] priceLocaleCurrencies);

    void onFailure(String description, int statusCode);
}
