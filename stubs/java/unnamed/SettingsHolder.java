/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. The settings variant in force.
 */
package unnamed;

public final class SettingsHolder {
    public final SettingsType variant;

    public SettingsHolder(SettingsType variant) {
        this.variant = variant;
    }
}
