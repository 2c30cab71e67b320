/*
 * Registers with AndroidConsentManagementProtocol a supplier that holds one
 * AndroidConsentManagementApi built for the given activity, so every get() returns that same
 * instance.
 */
package com.ellelin.mobile.api.consentmanagement;

import androidx.annotation.NonNull;

import com.ellelin.mobile.android.BaseActivity;

public final class AndroidConsentManagementInitializer {
    private AndroidConsentManagementInitializer() {
    }

    public static void init(@NonNull final BaseActivity activity) {
        AndroidConsentManagementProtocol.initialize(
            new AndroidConsentManagementProtocol.Supplier() {
                // Created once per init call. Calling init again registers a new supplier with a
                // fresh, empty cache.
                private final AndroidConsentManagementApi api = new AndroidConsentManagementApi(activity);

                @Override
                public ConsentManagementProtocol get() {
                    return this.api;
                }
            }
        );
    }
}
