/*
 * Stand-in for androidx.appcompat.widget.LinearLayoutCompat (AndroidX AppCompat; needs the unserved Activity).
 * Called members only: the platform LinearLayout.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutCompat extends LinearLayout {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;

    public LinearLayoutCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
