/*
 * Stand-in for androidx.core.view.WindowCompat (AndroidX Core, whose R Debian's aapt cannot make).
 * Called members only, on the platform's Window.
 */
package androidx.core.view;

import android.view.Window;

public final class WindowCompat {
    private WindowCompat() {
    }

    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
