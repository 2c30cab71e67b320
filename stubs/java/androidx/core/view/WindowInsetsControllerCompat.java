/*
 * Stand-in for androidx.core.view.WindowInsetsControllerCompat (AndroidX Core, whose R Debian's aapt cannot make).
 * Called members only, on the platform's WindowInsetsController: `hide(int)` hides the given system
 * bars; `d()`, a minified name the project's code calls, lets a swipe show them for a while.
 */
package androidx.core.view;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerCompat {
    private final Window window;

    public WindowInsetsControllerCompat(Window window, View view) {
        this.window = window;
    }

    public void hide(int types) {
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) {
            controller.hide(types);
        }
    }

    public void d() {
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) {
            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }
}
