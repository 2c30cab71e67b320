/*
 * Installs a supplier in AndroidGCommerceProtocol for the given activity.
 */
package com.ellelin.mobile.api.gcommerce;

import com.ellelin.mobile.android.BaseActivity;

public final class AndroidGCommerceInitializer {
    private AndroidGCommerceInitializer() {
    }

    public static void init(final BaseActivity activity) {
        AndroidGCommerceProtocol.initialize(new AndroidGCommerceProtocol.Supplier() {
            // Created once with the supplier, so every linked handle shares this single instance
            // and its listener.
            private final AndroidGCommerceApi androidGCommerceApi = new AndroidGCommerceApi(activity);
            @Override public GCommerceProtocol get() {
                return androidGCommerceApi;
            }
        });
    }
}
