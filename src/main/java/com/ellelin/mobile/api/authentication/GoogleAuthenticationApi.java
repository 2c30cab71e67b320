/*
 * Implements AuthenticationProtocol with GOOGLE as the only handled type, delegating that type to
 * a SignInWithGoogleApi built from the activity. Any other type fails with
 * PLATFORM_NOT_SUPPORT_OPERATION, or reports false when availability is asked. revokeAccountAccess
 * fails for every type. initialize calls back at once.
 */
package com.ellelin.mobile.api.authentication;

import com.ellelin.mobile.android.BaseActivity;

import java.util.LinkedList;
import java.util.List;

public final class GoogleAuthenticationApi implements AuthenticationProtocol {

    private final SignInWithGoogleApi signInWithGoogleApi;

    public GoogleAuthenticationApi(final BaseActivity activity) {
        this.signInWithGoogleApi = new SignInWithGoogleApi(activity);
    }

    @Override
    public List<AuthenticationTypes> getAvailableAuthentications() {
        final LinkedList<AuthenticationTypes> result = new LinkedList<>();

        // Called with a null listener, so its boolean return alone decides whether GOOGLE is
        // listed. The result is either empty or contains only GOOGLE.
        if(signInWithGoogleApi.checkPlayServices(null)) {
            result.add(AuthenticationTypes.GOOGLE);
        }

        return result;
    }

    @Override
    public void getSignInCredentialState(final AuthenticationTypes type, final SignInCredentialStateListener callback) {
        if(type == AuthenticationTypes.GOOGLE) {
            signInWithGoogleApi.getSignInCredentialState(callback);
        }
        else {
            callback.onFail("Not supported", AuthError.PLATFORM_NOT_SUPPORT_OPERATION);
        }
    }

    @Override
    public void getUserInfo(final AuthenticationTypes type, final SignInWithListener callback) {
        if(type == AuthenticationTypes.GOOGLE) {
            signInWithGoogleApi.getUserInfo(callback);
        }
        else {
            callback.onFail("Not supported", AuthError.PLATFORM_NOT_SUPPORT_OPERATION);
        }
    }

    @Override
    public void initialize(final AuthInitializationListener initializeCallback) {
        // Completes synchronously on the caller's thread. Through NativeAuthInitializationListener
        // the native callback still goes through RenderingThreadRunner.
        initializeCallback.onInitialized();
    }

    @Override
    public void isSignInAvailableWith(final AuthenticationTypes type, final SignInAvailabilityListener callback) {
        if (type == AuthenticationTypes.GOOGLE) {
            // Here the listener is passed in and the boolean return is ignored, so the answer
            // reaches the caller through the callback instead.
            signInWithGoogleApi.checkPlayServices(callback);
        }
        else {
            callback.onComplete(false);
        }
    }

    @Override
    public void revokeAccountAccess(final AuthenticationTypes type, final OperationListener callback) {
        // Fails for every type, GOOGLE included, without consulting SignInWithGoogleApi.
        callback.onFail("Not supported", AuthError.PLATFORM_NOT_SUPPORT_OPERATION);
    }

    @Override
    public void signInWith(final AuthenticationTypes type, final SignInWithListener callback) {
        if(type == AuthenticationTypes.GOOGLE) {
            signInWithGoogleApi.signIn(callback);
        }
        else {
            callback.onFail("Not supported", AuthError.PLATFORM_NOT_SUPPORT_OPERATION);
        }
    }

    @Override
    public void signOutFrom(final AuthenticationTypes type, final OperationListener callback) {
        if(type == AuthenticationTypes.GOOGLE) {
            signInWithGoogleApi.signOut(callback);
        }
        else {
            callback.onFail("Not supported", AuthError.PLATFORM_NOT_SUPPORT_OPERATION);
        }
    }
}
