/*
 * Stand-in for androidx.browser.customtabs.CustomTabsIntent (AndroidX Browser, not served).
 * Called members only: the VIEW intent that asks a browser to show a page as a Custom Tab.
 */
package androidx.browser.customtabs;

import android.content.Intent;
import android.os.Bundle;

public final class CustomTabsIntent {
    /** Present (even with no session) on every intent that asks for a Custom Tab. */
    static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";

    public final Intent intent;

    private CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    public static final class Builder {
        public CustomTabsIntent build() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Bundle extras = new Bundle();
            extras.putBinder(EXTRA_SESSION, null);
            intent.putExtras(extras);
            return new CustomTabsIntent(intent);
        }
    }
}
