/*
 * Registers a supplier that builds a single AndroidInAppUpdatesApi for the given activity when the
 * supplier is created, inside init, and returns that same instance from every get call.
 */
package com.ellelin.mobile.api.inappupdates;

import com.ellelin.mobile.android.BaseActivity;

public final class AndroidInAppUpdatesInitializer {

    private AndroidInAppUpdatesInitializer() {
    }

    public static void init(final BaseActivity activity) {
        AndroidInAppUpdatesProtocol.initialize(new AndroidInAppUpdatesProtocol.Supplier() {

            private final AndroidInAppUpdatesApi androidInAppUpdatesApi = new AndroidInAppUpdatesApi(activity);

            @Override
            public InAppUpdatesProtocol get() {
                return androidInAppUpdatesApi;
            }
        });
    }
}
