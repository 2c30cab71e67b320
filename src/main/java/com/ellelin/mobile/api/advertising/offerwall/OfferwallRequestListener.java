/*
 * Receives, per placement, whether an offerwall request succeeded, or its error code and message.
 */
package com.ellelin.mobile.api.advertising.offerwall;

public interface OfferwallRequestListener {
    void onFailure(String placement, int errorCode, String errorMessage);

    void onSuccess(String placement);
}
