/*
 * Stand-in for androidx.core.view.WindowInsetsCompat (AndroidX Core, whose R Debian's aapt cannot make).
 * Called members only, on the platform's WindowInsets.
 */
package androidx.core.view;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class WindowInsetsCompat {
    private final WindowInsets insets;

    private WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    /**
     * This stub accepts null insets, which then fail only on first use, while AndroidX rejects
     * null here.
     */
    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets) {
        return new WindowInsetsCompat(insets);
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }

    public boolean isVisible(@Type.InsetsType int typeMask) {
        return insets.isVisible(typeMask);
    }

    public Insets getInsets(@Type.InsetsType int typeMask) {
        return Insets.toCompatInsets(insets.getInsets(typeMask));
    }

    public static final class Type {
        private Type() {
        }

        public static int statusBars() {
            return WindowInsets.Type.statusBars();
        }

        public static int navigationBars() {
            return WindowInsets.Type.navigationBars();
        }

        public static int ime() {
            return WindowInsets.Type.ime();
        }

        public static int displayCutout() {
            return WindowInsets.Type.displayCutout();
        }

        public static int systemBars() {
            return WindowInsets.Type.systemBars();
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface InsetsType {
        }
    }
}
