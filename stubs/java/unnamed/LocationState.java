/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. The user's location.
 */
package unnamed;

import com.usercentrics.sdk.v2.location.data.UsercentricsLocation;

public final class LocationState {
    public final UsercentricsLocation location;

    public LocationState(UsercentricsLocation location) {
        this.location = location;
    }
}
