/*
 * Stand-in for androidx.core.view.OnApplyWindowInsetsListener (AndroidX Core, not served on Maven Central).
 */
package androidx.core.view;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
