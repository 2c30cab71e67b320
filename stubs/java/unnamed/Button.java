/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. A banner button's settings, as ButtonColumn holds them.
 */
package unnamed;

public class Button {
    public final ButtonType type;

    public Button(ButtonType type) {
        this.type = type;
    }
}
