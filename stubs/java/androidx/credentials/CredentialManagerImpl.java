/*
 * Stand-in for Jetpack Credential Manager (androidx.credentials): called members only.
 * It plays the device's credential provider with the Google account that a run or test sets with
 * setGoogleAccount. A request for a Google ID token answers with that account (the user picks it);
 * with no account it fails with NoCredentialException, as on a device without one. Clearing the
 * credential state always succeeds. Results go through the caller's executor.
 */
package androidx.credentials;

import android.content.Context;
import android.os.Bundle;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import java.util.concurrent.Executor;

import unnamed.yq0;

public final class CredentialManagerImpl implements CredentialManager {
    private static volatile Bundle googleAccount;

    public CredentialManagerImpl(Context context) {
    }

    /** The device's Google account (email null: none). */
    public static void setGoogleAccount(String email, String displayName, String familyName, String idToken, String pictureUri) {
        googleAccount = email == null ? null : yq0.bundle(email, displayName, familyName, idToken, pictureUri);
    }

    @Override
    public void a(Context context, GetCredentialRequest request, Executor executor,
                  CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        Bundle account = googleAccount;
        for (CredentialOption option : request.a()) {
            if (yq0.TYPE.equals(option.getType()) && account != null) {
                GetCredentialResponse response = new GetCredentialResponse(new CustomCredential(yq0.TYPE, account));
                executor.execute(() -> callback.onResult(response));
                return;
            }
        }
        executor.execute(() -> callback.onError(new NoCredentialException("No credentials available")));
    }

    @Override
    public void b(ClearCredentialStateRequest request, Executor executor,
                  CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }
}
