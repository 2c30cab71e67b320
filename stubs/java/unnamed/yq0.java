/* Stand-in for the Google ID library (googleid), shrunk class the app calls as unnamed.yq0: called members only. Reads a Google ID token credential from its data bundle. */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

public final class yq0 {
    public static final String TYPE = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    private static final String KEY_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID";
    private static final String KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";
    private static final String KEY_DISPLAY_NAME = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME";
    private static final String KEY_FAMILY_NAME = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_FAMILY_NAME";
    private static final String KEY_PROFILE_PICTURE_URI = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI";

    private yq0() {
    }

    /** createFrom(data) */
    public static zq0 a(Bundle data) {
        String picture = data.getString(KEY_PROFILE_PICTURE_URI);
        return new zq0(data.getString(KEY_ID), data.getString(KEY_ID_TOKEN), data.getString(KEY_FAMILY_NAME),
                data.getString(KEY_DISPLAY_NAME), picture == null ? null : Uri.parse(picture));
    }

    /** The data bundle of a credential for this account. */
    public static Bundle bundle(String id, String displayName, String familyName, String idToken, String pictureUri) {
        Bundle data = new Bundle();
        data.putString(KEY_ID, id);
        data.putString(KEY_ID_TOKEN, idToken);
        data.putString(KEY_DISPLAY_NAME, displayName);
        data.putString(KEY_FAMILY_NAME, familyName);
        data.putString(KEY_PROFILE_PICTURE_URI, pictureUri);
        return data;
    }
}
