/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. A popup first layer.
 */
package unnamed;

public final class PopupLayout implements LayoutPresenter {
    public final Position position;

    public PopupLayout(Position position) {
        this.position = position;
    }
}
