/*
 * Stand-in for Jetpack Credential Manager (androidx.credentials): called members only. The app
 * calls it under the shrunk names of its build: a(..) is getCredentialAsync, b(..) is
 * clearCredentialStateAsync.
 */
package androidx.credentials;

import android.content.Context;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import java.util.concurrent.Executor;

public interface CredentialManager {
    void a(Context context, GetCredentialRequest request, Executor executor,
           CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback);

    void b(ClearCredentialStateRequest request, Executor executor,
           CredentialManagerCallback<Void, ClearCredentialException> callback);
}
