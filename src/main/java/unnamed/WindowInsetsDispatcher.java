/*
 * A window-insets listener that forwards each onApplyWindowInsets call to one of two static
 * handlers chosen by id. It passes the stored target, the view and the insets, and returns
 * whatever insets the handler gives back.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsDispatcher implements View.OnApplyWindowInsetsListener {
    public final int id;
    public final Object target;

    public WindowInsetsDispatcher(Object obj, int i) {
        this.id = i;
        this.target = obj;
    }

    @Override // android.view.View.OnApplyWindowInsetsListener
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        // Id 0 casts the target to gn0, and any other id casts it to l. A target of the wrong type
        // therefore throws ClassCastException on the first insets pass.
        switch (this.id) {
            case 0:
                return com.inmobi.media.gn0.a((com.inmobi.media.gn0) this.target, view, windowInsets);
            default:
                return com.applovin.impl.k8.b((com.applovin.impl.sdk.l) this.target, view, windowInsets);
        }
    }
}
