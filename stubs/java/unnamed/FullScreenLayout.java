/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. A full-screen first layer.
 */
package unnamed;

public final class FullScreenLayout implements LayoutPresenter {
}
