/*
 * Part of the stand-in for Play Core in-app updates (com.google.android.play:app-update, not served
 * by Maven Central), under the obfuscated name the project reaches it by. The context module of the update component.
 */
package unnamed;

import android.content.Context;

public final class j73 {
    public final Context a;

    public j73(Context context, byte unused) {
        this.a = context;
    }
}
