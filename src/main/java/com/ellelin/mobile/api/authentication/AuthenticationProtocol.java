/*
 * Contract that each handle slot's implementation fulfils. Every operation except
 * getAvailableAuthentications reports through a listener callback instead of a return value, and
 * every one except initialize names the target provider.
 */
package com.ellelin.mobile.api.authentication;

import java.util.List;

public interface AuthenticationProtocol {
    List<AuthenticationTypes> getAvailableAuthentications();

    void getSignInCredentialState(AuthenticationTypes type, SignInCredentialStateListener callback);

    void getUserInfo(AuthenticationTypes type, SignInWithListener callback);

    void initialize(AuthInitializationListener initializeCallback);

    void isSignInAvailableWith(AuthenticationTypes type, SignInAvailabilityListener callback);

    void revokeAccountAccess(AuthenticationTypes type, OperationListener callback);

    void signInWith(AuthenticationTypes type, SignInWithListener callback);

    void signOutFrom(AuthenticationTypes type, OperationListener callback);
}
