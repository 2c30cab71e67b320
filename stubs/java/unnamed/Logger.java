/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. The SDK's logger.
 */
package unnamed;

import android.util.Log;

public final class Logger {
    public void error(String message, Throwable cause) {
        Log.e("Usercentrics", message, cause);
    }
}
