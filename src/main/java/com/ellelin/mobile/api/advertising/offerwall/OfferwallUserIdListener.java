/*
 * Receives whether setting the offerwall user id succeeded, or the failure message.
 */
package com.ellelin.mobile.api.advertising.offerwall;

public interface OfferwallUserIdListener {
    void onSetUserIdFailure(String errorMessage);

    void onSetUserIdSuccess();
}
