/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. The buttons of the second layer.
 */
package unnamed;

public final class SecondLayerButtons {
    public final Log2 buttons;

    public SecondLayerButtons(Log2 buttons) {
        this.buttons = buttons;
    }
}
