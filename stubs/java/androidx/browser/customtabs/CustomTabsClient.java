/*
 * Stand-in for androidx.browser.customtabs.CustomTabsClient (AndroidX Browser, not served).
 * Called members only: binding a browser's Custom Tabs service.
 */
package androidx.browser.customtabs;

import android.content.Context;
import android.content.Intent;

public class CustomTabsClient {
    /** The action a browser's Custom Tabs service answers to. */
    static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    CustomTabsClient() {
    }

    /** False when the package has no Custom Tabs service to bind. */
    public static boolean bindCustomTabsService(Context context, String packageName,
                                                CustomTabsServiceConnection connection) {
        Intent intent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            return false;
        }
        return context.bindService(intent, connection,
                Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }
}
