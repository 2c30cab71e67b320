/*
 * Callback for an ad's info when it loads and when that info changes.
 */
package com.ellelin.mobile.api.advertising;

public interface AdInfoListener {
    void onAdLoaded(AdInfo adInfo);

    void onAdInfoChanged(AdInfo adInfo);
}
