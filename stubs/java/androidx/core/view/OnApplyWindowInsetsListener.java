/*
 * Stand-in for androidx.core.view.OnApplyWindowInsetsListener (AndroidX Core, whose R Debian's aapt cannot make).
 */
package androidx.core.view;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
