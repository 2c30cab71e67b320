package com.ellelin.mobile.api.social;

/**
 * Listener that informs about sign-in operation statuses
 */
public interface SignInStatusListener {

    /**
     * @param isSignedIn Boolean that indicates whether sign in is success.
     * @param userInfo Information about the signed-in user.
     */
    @SuppressWarnings("unused")
    void onChanged(boolean isSignedIn, UserInfo userInfo);

    /**
     * Triggers on failure.
     *
     * @param errorCode Prebuilt {@link GameServiceError} error code.
     * @param message Exception description.
     */
    @SuppressWarnings("unused")
    void onFail(GameServiceError errorCode, String message);

    /**
     * Receives debug messages about the steps of the sign-in process.
     */
    void onDebugLog(String action);
}
