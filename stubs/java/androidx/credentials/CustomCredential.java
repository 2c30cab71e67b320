/* Stand-in for Jetpack Credential Manager (androidx.credentials): called members only, under the shrunk names the app calls. */
package androidx.credentials;

import android.os.Bundle;

public class CustomCredential extends Credential {
    public CustomCredential(String type, Bundle data) {
        super(type, data);
    }
}
