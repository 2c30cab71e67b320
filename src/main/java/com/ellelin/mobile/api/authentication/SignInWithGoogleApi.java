/*
 * Signs the user in and out through the AndroidX Credential Manager and keeps the signed-in
 * profile in memory as a UserInfo. The constructor starts an automatic sign-in attempt at once,
 * allowed only for some install sources, and its request options depend on a flag kept in private
 * SharedPreferences. Explicit signIn and signOut update that same flag and the same currentAccount
 * field. Results of signIn and signOut reach callers only through listener callbacks, while
 * getSignInCredentialState and getUserInfo answer directly from currentAccount. Both sign-in paths
 * share createUserInfo to turn the received credential into a UserInfo.
 */
package com.ellelin.mobile.api.authentication;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialManagerImpl;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.AppInstallUtils;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.utils.RenderingThreadExecutor;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import unnamed.au0;
import unnamed.he0;
import unnamed.oq0;
import unnamed.qq0;
import unnamed.yq0;
import unnamed.zq0;

class SignInWithGoogleApi {
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 90212;
    /**
     * Persisted flag: set true on any successful sign-in, and false on sign-out or when auto
     * sign-in ends with no credential or a cancellation; only performAutoSignIn reads it.
     */
    private static final String KEY_IS_SIGNED_IN_TO_GOOGLE = "IS_SIGNED_IN_TO_GOOGLE";

    private static final Log LOG = AndroidLog.forClass(SignInWithGoogleApi.class);

    @NonNull
    private final BaseActivity activity;
    @NonNull
    private final CredentialManager credentialManager;
    @NonNull
    private final RenderingThreadExecutor renderingThreadExecutor = new RenderingThreadExecutor();
    @NonNull
    private final SharedPreferences sharedPreferences;
    /**
     * Null means not signed in; both sign-in callbacks set it, and only a successful signOut
     * clears it.
     */
    @Nullable
    private UserInfo currentAccount = null;

    public SignInWithGoogleApi(@NonNull final BaseActivity activity) {
        this.activity = activity;
        credentialManager = new CredentialManagerImpl(activity);
        sharedPreferences = activity.getSharedPreferences("plugin_auth_credentials_manager", Context.MODE_PRIVATE);

        // Runs last so that activity, credentialManager and sharedPreferences are all assigned
        // before performAutoSignIn uses them.
        performAutoSignIn();
    }

    /**
     * Returns true only when the availability result code equals ConnectionResult.SUCCESS, and
     * false for any other code. The optional listener gets the same value before it is logged and
     * returned.
     */
    public boolean checkPlayServices(@Nullable final SignInAvailabilityListener signInAvailabilityListener) {
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        final boolean available = resultCode == ConnectionResult.SUCCESS;
        if (signInAvailabilityListener != null) {
            signInAvailabilityListener.onComplete(available);
        }
        LOG.info("Play services availability: " + available);
        return available;
    }

    /**
     * Answers from currentAccount as it stands when called, so right after construction it reports
     * NOT_AUTHORIZED until a sign-in callback has set the account.
     */
    public void getSignInCredentialState(@NonNull final SignInCredentialStateListener signInCredentialStateListener) {
        if (currentAccount == null) {
            signInCredentialStateListener.onSuccess(CredentialState.NOT_AUTHORIZED);
            return;
        }

        signInCredentialStateListener.onSuccess(CredentialState.AUTHORIZED);
    }

    public void getUserInfo(@NonNull final SignInWithListener signInWithListener) {
        if (currentAccount != null) {
            signInWithListener.onSuccess(currentAccount);
            return;
        }

        // With no account, the failure is reported as SIGN_IN_UNKNOWN, since there is no dedicated
        // not-signed-in code.
        signInWithListener.onFail("User is not signed in", AuthError.SIGN_IN_UNKNOWN);
    }

    public void signIn(@NonNull final SignInWithListener signInWithListener) {
        // Passing null skips the listener, so only the boolean is used; without Play Services the
        // credential request is never built.
        if (!checkPlayServices(null)) {
            signInWithListener.onFail(
                "Play Services unavailable.",
                AuthError.PLATFORM_NOT_SUPPORT_OPERATION
            );
            return;
        }

        final qq0 googleIdOption = new qq0(
            2000,
            au0.P(),
            au0.P(),
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL",
            he0.a,
            true,
            true
        );
        // Takes the option list from a fresh builder, adds the single option, and hands a copy of
        // that list to the request.
        final ArrayList credentialOptions = new GetCredentialRequest.Builder().a;
        credentialOptions.add(googleIdOption);
        final GetCredentialRequest request = new GetCredentialRequest(new ArrayList<>(credentialOptions));
        credentialManager.a(activity, request, renderingThreadExecutor,
            new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                @Override
                public void onResult(@NonNull GetCredentialResponse result) {
                    Credential credential = result.a;
                    // Only a CustomCredential whose a value equals the Google ID token type string
                    // is accepted; any other credential fails with SIGN_IN_FAILED and leaves
                    // currentAccount and the flag untouched.
                    if (credential instanceof CustomCredential && credential.a.equals("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL")) {
                        zq0 googleIdTokenCredential = yq0.a(credential.b);
                        currentAccount = createUserInfo(googleIdTokenCredential);
                        // Stored as true so that the next construction's performAutoSignIn passes
                        // true for both of its option arguments.
                        sharedPreferences.edit().putBoolean(KEY_IS_SIGNED_IN_TO_GOOGLE, true).apply();
                        LOG.debug("sign in completed: " + currentAccount);
                        signInWithListener.onSuccess(currentAccount);
                    } else {
                        signInWithListener.onFail(
                            "Unexpected type of credential",
                            AuthError.SIGN_IN_FAILED
                        );
                    }
                }

                @Override
                public void onError(@NonNull GetCredentialException e) {
                    LOG.debug("sign in failed: " + e.getMessage());
                    // A cancellation maps to SIGN_IN_CANCELED so callers can tell it apart, and
                    // every other GetCredentialException maps to SIGN_IN_FAILED; unlike
                    // performAutoSignIn, this path never changes the flag.
                    if (e instanceof GetCredentialCancellationException) {
                        signInWithListener.onFail(e.getMessage(), AuthError.SIGN_IN_CANCELED);
                    } else {
                        signInWithListener.onFail(e.getMessage(), AuthError.SIGN_IN_FAILED);
                    }
                }
            }
        );
    }

    public void signOut(@NonNull final OperationListener logoutListener) {
        final ClearCredentialStateRequest request = new ClearCredentialStateRequest();
        credentialManager.b(request, renderingThreadExecutor, new CredentialManagerCallback<Void, ClearCredentialException>() {
            @Override
            public void onResult(final Void result) {
                LOG.debug("logout completed");

                // Both the in-memory account and the persisted flag are reset, so getUserInfo
                // fails afterwards and the next auto sign-in passes false.
                currentAccount = null;
                sharedPreferences.edit().putBoolean(KEY_IS_SIGNED_IN_TO_GOOGLE, false).apply();
                logoutListener.onSuccess();
            }

            @Override
            public void onError(@NonNull ClearCredentialException e) {
                LOG.debug("logout failed: " + e.getMessage());
                // On failure currentAccount and the flag stay as they were, so the user still
                // appears signed in.
                logoutListener.onFail(e.getMessage(), AuthError.SIGN_OUT_FAILED);
            }
        });
    }

    @NonNull
    private UserInfo createUserInfo(@NonNull zq0 account) {
        final UserInfo userInfo = new UserInfo();
        userInfo.setName(account.f);
        userInfo.setGivenName(account.f);
        userInfo.setFamilyName(account.e);
        userInfo.setIdentityToken(account.d);
        final String email = account.c;
        if (email.contains("@") && email.contains(".")) {
            userInfo.setEmail(email);
        } else {
            LOG.debug("Credential has invalid email: " + email);
            userInfo.setEmail("");
        }

        // photoUrl stays null when the credential carries no photo value.
        if (account.g != null) {
            userInfo.setPhotoUrl(account.g.toString());
        }

        return userInfo;
    }

    /**
     * True for debuggable builds, for installs with no recorded installation source, or for
     * installs from Google Play; any other source makes performAutoSignIn return before building a
     * request.
     */
    private boolean isAutoSignInAllowed() {
        return AppInstallUtils.isDebuggable(activity)
            || AppInstallUtils.getInstallationSource(activity) == null
            || AppInstallUtils.wasInstalledFromGooglePlay(activity);
    }

    private void performAutoSignIn() {
        if (!isAutoSignInAllowed()) {
            LOG.debug("auto sign in skipped: build is neither from Google Play nor debuggable");
            return;
        }

        // Defaults to false on first launch, so the first attempt passes false for both option
        // arguments; the two log lines show that one value serves as both the auto-sign-in and the
        // filter-by-authorized setting.
        boolean isSignedInToGoogle = sharedPreferences.getBoolean(KEY_IS_SIGNED_IN_TO_GOOGLE, false);
        LOG.debug("auto sign in enabled: " + isSignedInToGoogle);
        LOG.debug("filter by authorized accounts: " + isSignedInToGoogle);
        final oq0 googleIdOption = new oq0(
            isSignedInToGoogle,
            isSignedInToGoogle
        );
        final ArrayList credentialOptions = new GetCredentialRequest.Builder().a;
        credentialOptions.add(googleIdOption);
        final GetCredentialRequest request = new GetCredentialRequest(new ArrayList<>(credentialOptions));
        credentialManager.a(activity, request, renderingThreadExecutor, new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
            @Override
            public void onResult(@NonNull GetCredentialResponse result) {
                Credential credential = result.a;
                // Uses the same acceptance test as signIn, but success only sets currentAccount
                // and the flag; there is no listener to notify, and an unexpected type is only
                // logged.
                if (credential instanceof CustomCredential && credential.a.equals("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL")) {
                    zq0 googleIdTokenCredential = yq0.a(credential.b);
                    currentAccount = createUserInfo(googleIdTokenCredential);
                    sharedPreferences.edit().putBoolean(KEY_IS_SIGNED_IN_TO_GOOGLE, true).apply();
                    LOG.debug("auto sign in completed: " + currentAccount);
                } else {
                    LOG.debug("auto sign in failed due to unexpected type of credential: " + credential.a);
                }
            }

            @Override
            public void onError(@NonNull GetCredentialException e) {
                LOG.debug("auto sign in failed: " + e.getMessage());
                // Only NoCredentialException and cancellation reset the flag to false, so the next
                // launch asks with false; other errors keep the flag so the next attempt runs with
                // the same settings.
                if (e instanceof NoCredentialException || e instanceof GetCredentialCancellationException) {
                    sharedPreferences.edit().putBoolean(KEY_IS_SIGNED_IN_TO_GOOGLE, false).apply();
                }
            }
        });
    }
}
