/* Stand-in for the Google ID library (googleid), shrunk class the app calls as unnamed.zq0: called members only. A Google ID token credential. */
package unnamed;

import android.net.Uri;

public final class zq0 {
    /** The id (e-mail address). */
    public final String c;
    /** The ID token. */
    public final String d;
    /** The family name. */
    public final String e;
    /** The display name. */
    public final String f;
    /** The profile picture. */
    public final Uri g;

    zq0(String id, String idToken, String familyName, String displayName, Uri profilePicture) {
        c = id;
        d = idToken;
        e = familyName;
        f = displayName;
        g = profilePicture;
    }
}
