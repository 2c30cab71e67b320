package unnamed;

import android.view.WindowManager;

/**
 * Window attribute helpers that need API 28 or higher; callers check Build.VERSION.SDK_INT.
 */
public final class WindowUtils {
    private WindowUtils() {
    }

    /**
     * Sets how the window lays out around a display cutout (one of the
     * WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_* values).
     */
    public static void setCutoutMode(WindowManager.LayoutParams params, int mode) {
        params.layoutInDisplayCutoutMode = mode;
    }
}
