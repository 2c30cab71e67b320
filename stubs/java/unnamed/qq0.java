/* Stand-in for the Google ID library (googleid), shrunk class the app calls as unnamed.qq0: called members only. An option asking the user to sign in with Google (the button flow). */
package unnamed;

import android.os.Bundle;

import androidx.credentials.CredentialOption;

import java.util.Set;

public final class qq0 extends CredentialOption {
    public qq0(int priority, Bundle requestData, Bundle candidateQueryData, String type,
               Set<Object> allowedProviders, boolean isSystemProviderRequired, boolean isAutoSelectAllowed) {
        super(type);
    }
}
