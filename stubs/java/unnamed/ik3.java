/*
 * Part of the stand-in for Play Core in-app updates (com.google.android.play:app-update, not served
 * by Maven Central), under the obfuscated name the project reaches it by. The connection to the store's update service: runs its calls on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class ik3 {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Handler a() {
        return handler;
    }
}
