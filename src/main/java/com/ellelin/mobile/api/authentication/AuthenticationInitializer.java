/*
 * Registers a supplier that builds a new GoogleAuthenticationApi around the given activity each
 * time AndroidAuthenticationProtocol.link runs. It must be called before the first link.
 */
package com.ellelin.mobile.api.authentication;

import com.ellelin.mobile.android.BaseActivity;

public class AuthenticationInitializer {

    public static void init(final BaseActivity activity) {
        AndroidAuthenticationProtocol.initialize(new AndroidAuthenticationProtocol.Supplier() {
            @Override
            public AuthenticationProtocol get() {
                return new GoogleAuthenticationApi(activity);
            }
        });
    }
}
