/* Stand-in for Play Age Signals (shrunk SDK class the app calls as unnamed.ActivityAccessRequest): called members only. An access request shown over an activity. */
package unnamed;

import android.app.Activity;

public final class ActivityAccessRequest implements AccessRequest {
    public ActivityAccessRequest(Activity activity) {
    }
}
