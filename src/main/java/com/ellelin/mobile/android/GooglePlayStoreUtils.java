/*
 * Reports whether the package com.android.vending is installed and enabled, based on the package
 * manager's enabled setting, with -1000 marking a missing package.
 */
package com.ellelin.mobile.android;

import android.content.Context;

import androidx.annotation.NonNull;

public class GooglePlayStoreUtils {
    public static final int CODE_APP_NOT_INSTALLED = -1000;

    @NonNull
    public static GooglePlayStoreState isGooglePlayStoreInstalledAndEnabled(@NonNull Context context) {
        try {
            // getApplicationEnabledSetting throws IllegalArgumentException for an unknown package,
            // which becomes CODE_APP_NOT_INSTALLED.
            return new GooglePlayStoreState(context.getPackageManager().getApplicationEnabledSetting("com.android.vending"), 0);
        } catch (IllegalArgumentException exception) {
            return new GooglePlayStoreState(CODE_APP_NOT_INSTALLED, 0);
        }
    }

    public static final class GooglePlayStoreState {
        private final int enabledSetting;

        public GooglePlayStoreState(int enabledSetting, int reserved) {
            this(enabledSetting);
        }

        private GooglePlayStoreState(int enabledSetting) {
            this.enabledSetting = enabledSetting;
        }

        public int getEnabledSetting() {
            return this.enabledSetting;
        }

        public boolean isEnabled() {
            int i = this.enabledSetting;
            // Only the settings 0 and 1 count as enabled; the not-installed code -1000 and any
            // other value do not.
            return i == 0 || i == 1;
        }

        public boolean isInstalled() {
            return this.enabledSetting != -1000;
        }
    }
}
