/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. The first layer: where it shows and its buttons.
 */
package unnamed;

public final class BannerLayout {
    public final LayoutPresenter layout;
    public final Log2 buttons;

    public BannerLayout(LayoutPresenter layout, Log2 buttons) {
        this.layout = layout;
        this.buttons = buttons;
    }
}
