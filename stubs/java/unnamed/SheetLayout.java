/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. A sheet first layer.
 */
package unnamed;

public final class SheetLayout implements LayoutPresenter {
}
