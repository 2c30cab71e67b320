/* Stand-in for Jetpack Credential Manager (androidx.credentials): called members only, under the shrunk names the app calls. */
package androidx.credentials;

public final class ClearCredentialStateRequest {
}
