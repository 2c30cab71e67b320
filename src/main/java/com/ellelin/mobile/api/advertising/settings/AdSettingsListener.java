/*
 * Receives two ad settings values: the IDFA string and the boxed ad tracking flag.
 */
package com.ellelin.mobile.api.advertising.settings;

public interface AdSettingsListener {
    void onIdfaReceived(String value);

    void onAdTrackingReceived(Boolean value);
}
