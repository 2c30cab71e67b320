package com.ellelin.mobile.api.social;

/**
 * Listener that reports the result of a game services operation
 */
public interface GameServicesListener {

    void onSuccess();

    /**
     * errorCode comes from GoogleErrorCodesMapper or from local precondition checks.
     */
    void onFail(GameServiceError errorCode, String message);

}
