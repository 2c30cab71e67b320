/* Stand-in for the Google ID library (googleid), shrunk class the app calls as unnamed.oq0: called members only. An option asking for a Google ID token (the auto sign-in flow). */
package unnamed;

import androidx.credentials.CredentialOption;

public final class oq0 extends CredentialOption {
    public oq0(boolean filterByAuthorizedAccounts, boolean autoSelectEnabled) {
        super(yq0.TYPE);
    }
}
