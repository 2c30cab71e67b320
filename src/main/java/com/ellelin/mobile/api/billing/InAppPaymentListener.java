/*
 * Callback pair reporting a payment's success values or its failure.
 */
package com.ellelin.mobile.api.billing;

public interface InAppPaymentListener {

    void onSuccess(String orderId, String id, String signatureId, boolean restored);

    void onFailure(String description, int errorCode);
}
