/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. What the user chose in a form.
 */
package unnamed;

public enum UsercentricsInteraction {
    ACCEPT_ALL, DENY_ALL, GRANULAR
}
