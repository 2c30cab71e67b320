/*
 * Stand-in for androidx.core.view.ViewCompat (AndroidX Core, whose R Debian's aapt cannot make).
 * Called members only, on the platform's View.
 */
package androidx.core.view;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static void setOnApplyWindowInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener == null ? null : (v, insets) ->
                listener.onApplyWindowInsets(v, WindowInsetsCompat.toWindowInsetsCompat(insets)).toWindowInsets());
    }
}
