/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. A button of a given type.
 */
package unnamed;

public final class ButtonSettings extends Button {
    public ButtonSettings(ButtonType type) {
        super(type);
    }
}
