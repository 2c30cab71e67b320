package com.ellelin.mobile.api.authentication;

import androidx.credentials.CredentialManagerImpl;

import com.ellelin.mobile.api.Wire;
import com.fenvavel.klondike.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in through AndroidAuthenticationProtocol, as the engine calls it after link(). */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {
    /**
     * The provider enum as the bridge writes it: a zero null flag, then the ordinal 1 in four
     * bytes.
     */
    private static final byte[] GOOGLE = {0, 0, 0, 0, 1};

    /** Google sign-in through Credential Manager gives the account, then its state. */
    @Test
    public void signsInWithGoogle() {
        // The account is set before the app starts and before sign-in runs.
        CredentialManagerImpl.setGoogleAccount("ann@example.com", "Ann Lee", "Lee", "id-token-1", null);
        TestApp.start();
        int handle = AndroidAuthenticationProtocol.link();

        AndroidAuthenticationProtocol.signInWith(handle, GOOGLE, 1, 2);

        // Awaited in order: the header with both pointers, then the email and display name as wire
        // strings, then the ID token.
        TestApp.awaitLine("SignInWithListener_onSuccess(1, 2, ");
        TestApp.awaitLine(Wire.string("ann@example.com") + Wire.string("Ann Lee"));
        TestApp.awaitLine(Wire.string("id-token-1"));
        // Once sign-in has succeeded, the Google credential state is AUTHORIZED.
        AndroidAuthenticationProtocol.getSignInCredentialState(handle, GOOGLE, 3, 4);
        TestApp.awaitLine("SignInCredentialStateListener_onSuccess(3, 4, " + Wire.enumOf(CredentialState.AUTHORIZED) + ")");
    }

    /** No Google account on the device: sign-in fails, and there is no user. */
    @Test
    public void noAccountFailsSignIn() {
        // An all-null account means Credential Manager has no credentials, so sign-in fails with
        // SIGN_IN_FAILED.
        CredentialManagerImpl.setGoogleAccount(null, null, null, null, null);
        TestApp.start();
        int handle = AndroidAuthenticationProtocol.link();

        AndroidAuthenticationProtocol.signInWith(handle, GOOGLE, 1, 2);

        TestApp.awaitLine("SignInWithListener_onFail(1, 2, No credentials available, " + Wire.enumOf(AuthError.SIGN_IN_FAILED) + ")");
        // User info after the failed sign-in also fails, reported through the sign-in listener
        // with SIGN_IN_UNKNOWN.
        AndroidAuthenticationProtocol.getUserInfo(handle, GOOGLE, 3, 4);
        TestApp.awaitLine("SignInWithListener_onFail(3, 4, User is not signed in, " + Wire.enumOf(AuthError.SIGN_IN_UNKNOWN) + ")");
    }
}
