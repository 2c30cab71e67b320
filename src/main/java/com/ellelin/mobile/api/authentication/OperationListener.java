package com.ellelin.mobile.api.authentication;

/**
 * Receives the outcome of sign-out or revoke.
 */
public interface OperationListener {
    void onSuccess();

    void onFail(String errorMessage, AuthError error);
}
