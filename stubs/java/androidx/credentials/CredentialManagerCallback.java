/* Stand-in for Jetpack Credential Manager (androidx.credentials): called members only, under the shrunk names the app calls. */
package androidx.credentials;

public interface CredentialManagerCallback<R, E extends Throwable> {
    void onResult(R result);

    void onError(E e);
}
