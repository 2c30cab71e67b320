/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. The options in force (null before initialization).
 */
package unnamed;

import com.usercentrics.sdk.UsercentricsOptions;

public final class ConfigState {
    public final UsercentricsOptions value;

    public ConfigState(UsercentricsOptions value) {
        this.value = value;
    }
}
