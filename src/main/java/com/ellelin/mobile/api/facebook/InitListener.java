/*
 * Result of sdkInit: success, or the failure's exception class name and message.
 */
package com.ellelin.mobile.api.facebook;

public interface InitListener {

    /**
     * For callers that do not need the outcome.
     */
    InitListener DEFAULT = new InitListener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(String reason, String message) {
        }
    };

    void onSuccess();

    void onError(String reason, String message);

}
