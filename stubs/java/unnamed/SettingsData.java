/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. The loaded settings and ad tech providers.
 */
package unnamed;

import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings;

import java.util.List;

public final class SettingsData {
    public final UsercentricsSettings settings;
    public final List adTechProviders;

    public SettingsData(UsercentricsSettings settings, List adTechProviders) {
        this.settings = settings;
        this.adTechProviders = adTechProviders;
    }
}
