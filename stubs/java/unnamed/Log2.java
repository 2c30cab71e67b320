/*
 * One obfuscated name in three roles, all outside code: the SDK logger's static calls (debug, info,
 * error), the Usercentrics SDK's entry (getInstance), and the base class of the banner's button
 * columns. Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by.
 */
package unnamed;

import android.util.Log;

public class Log2 {

    public static UsercentricsManager getInstance() {
        UsercentricsManager instance = UsercentricsBootstrap.instance;
        if (instance == null) {
            throw new NotInitializedException();
        }
        return instance;
    }

    public static void debug(String tag, String message, Throwable cause) {
        Log.d(tag, message, cause);
    }

    public static void info(String tag, String message, Throwable cause) {
        Log.i(tag, message, cause);
    }

    public static void error(String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }
}
