/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. An SDK error.
 */
package unnamed;

public class UsercentricsError extends Exception {
    public UsercentricsError(String message) {
        super(message);
    }
}
