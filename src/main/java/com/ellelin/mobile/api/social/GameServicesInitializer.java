/*
 * Registers a supplier with AndroidGameServicesProtocol that builds a GooglePlayGameServicesApi
 * bound to the given activity. A second overload only initializes the Play Games SDK for the
 * application.
 */
package com.ellelin.mobile.api.social;

import android.app.Application;

import com.google.android.gms.games.PlayGamesSdk;
import com.ellelin.mobile.android.BaseActivity;

public final class GameServicesInitializer {

    public static void init(final BaseActivity activity) {
        AndroidGameServicesProtocol.initialize(new AndroidGameServicesProtocol.Supplier() {
            @Override
            public GameServicesProtocol get() {
                // The supplier builds a fresh API object, with its own helper and sign-in state,
                // each time it is invoked.
                return new GooglePlayGameServicesApi(activity);
            }
        });
    }

    @SuppressWarnings("unused")
    public static void init(Application application) {
        PlayGamesSdk.initialize(application);
    }
}
