/* Stand-in for Jetpack Credential Manager (androidx.credentials): called members only, under the shrunk names the app calls. */
package androidx.credentials;

import java.util.ArrayList;
import java.util.List;

public final class GetCredentialRequest {
    private final List<CredentialOption> credentialOptions;

    public GetCredentialRequest(List<CredentialOption> credentialOptions) {
        this.credentialOptions = credentialOptions;
    }

    /** getCredentialOptions() */
    public List<CredentialOption> a() {
        return credentialOptions;
    }

    public static final class Builder {
        /** The options added so far. */
        public final ArrayList a = new ArrayList();
    }
}
