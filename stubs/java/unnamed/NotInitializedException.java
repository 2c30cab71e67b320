/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. Thrown when the SDK's data is asked for before it is ready.
 */
package unnamed;

public class NotInitializedException extends IllegalStateException {
    public NotInitializedException() {
        super("Usercentrics was not initialized");
    }
}
