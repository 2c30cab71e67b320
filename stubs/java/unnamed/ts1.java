/*
 * Part of the stand-in for Play Core in-app updates (com.google.android.play:app-update, not served
 * by Maven Central), under the obfuscated name the project reaches it by. A tagged logger.
 */
package unnamed;

import android.util.Log;

import java.util.Locale;

public final class ts1 {
    public final String a;

    public ts1(String tag) {
        this.a = tag;
    }

    public static String d(String tag, String format, Object[] args) {
        return tag + " : " + String.format(Locale.US, format, args);
    }

    public void c(String format, Object... args) {
        if (Log.isLoggable("PlayCore", Log.INFO)) {
            Log.i("PlayCore", d(a, format, args));
        }
    }
}
