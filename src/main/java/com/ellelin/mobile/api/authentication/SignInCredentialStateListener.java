package com.ellelin.mobile.api.authentication;

/**
 * Receives the state of the user's credential, or why it could not be read.
 */
public interface SignInCredentialStateListener {
    void onSuccess(CredentialState state);

    void onFail(String errorMessage, AuthError error);
}
