/* Stand-in for the Google ID library (googleid), shrunk class the app calls as unnamed.au0: called members only. */
package unnamed;

import android.os.Bundle;

public final class au0 {
    private au0() {
    }

    /** An empty bundle. */
    public static Bundle P() {
        return new Bundle();
    }
}
