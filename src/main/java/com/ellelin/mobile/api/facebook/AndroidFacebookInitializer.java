/*
 * Registers with AndroidFacebookApiProtocol a supplier that builds one AndroidFacebookSdk for the
 * given activity when init runs, requesting only public_profile, and returns that same instance
 * from every get().
 */
package com.ellelin.mobile.api.facebook;

import com.ellelin.mobile.android.BaseActivity;

import java.util.Collections;

public final class AndroidFacebookInitializer {

    private AndroidFacebookInitializer() {
    }

    public static void init(final BaseActivity activity) {
        AndroidFacebookApiProtocol.initialize(new AndroidFacebookApiProtocol.Supplier() {
            private final AndroidFacebookSdk facebookSdk = new AndroidFacebookSdk(
                    Collections.singletonList("public_profile"), activity
            );

            @Override
            public FacebookApiProtocol get() {
                return facebookSdk;
            }
        });
    }
}
