/* Stand-in for Jetpack Credential Manager (androidx.credentials): called members only, under the shrunk names the app calls. */
package androidx.credentials;

import android.os.Bundle;

public abstract class Credential {
    /** The type. */
    public final String a;
    /** The data. */
    public final Bundle b;

    protected Credential(String type, Bundle data) {
        a = type;
        b = data;
    }
}
