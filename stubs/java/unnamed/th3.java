/*
 * Part of the stand-in for Play Core in-app updates (com.google.android.play:app-update, not served
 * by Maven Central), under the obfuscated name the project reaches it by. Holds the shared update component.
 */
package unnamed;

public final class th3 {
    public static jj3 a;

    private th3() {
    }
}
