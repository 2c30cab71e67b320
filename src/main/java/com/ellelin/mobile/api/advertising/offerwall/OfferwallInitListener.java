/*
 * Receives how offerwall initialization ended: a failure message, success, or a warning message.
 */
package com.ellelin.mobile.api.advertising.offerwall;

public interface OfferwallInitListener {
    void onFailure(String errorMessage);

    void onSuccess();

    void onWarning(String warningMessage);
}
