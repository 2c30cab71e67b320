/*
 * One obfuscated name in two roles, both outside code: the Usercentrics SDK's entry (getInstance)
 * and the base class of the banner's button columns. Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by.
 */
package unnamed;

public class Log2 {

    public static UsercentricsManager getInstance() {
        UsercentricsManager instance = UsercentricsBootstrap.instance;
        if (instance == null) {
            throw new NotInitializedException();
        }
        return instance;
    }
}
