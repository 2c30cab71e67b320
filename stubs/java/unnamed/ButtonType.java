/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. A banner button.
 */
package unnamed;

public enum ButtonType {
    ACCEPT_ALL, DENY_ALL, MORE, SAVE
}
