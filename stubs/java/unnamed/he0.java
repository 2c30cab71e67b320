/* Stand-in for the Google ID library (googleid), shrunk class the app calls as unnamed.he0: called members only. */
package unnamed;

import java.util.Collections;
import java.util.Set;

public final class he0 {
    /** The empty set. */
    public static final Set<Object> a = Collections.emptySet();

    private he0() {
    }
}
