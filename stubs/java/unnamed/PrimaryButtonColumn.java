/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. A column of buttons shown as primary buttons.
 */
package unnamed;

import java.util.List;

public final class PrimaryButtonColumn extends Log2 {
    public final List<ButtonSettings> buttons;

    public PrimaryButtonColumn(List<ButtonSettings> buttons) {
        this.buttons = buttons;
    }
}
