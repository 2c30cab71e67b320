package com.ellelin.mobile.api.authentication;

/**
 * Receives the signed-in user, or why sign-in failed.
 */
public interface SignInWithListener {
    void onSuccess(UserInfo userInfo);

    void onFail(String errorMessage, AuthError error);
}
