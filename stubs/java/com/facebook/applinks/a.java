/*
 * Stand-in for the Facebook Android SDK (com.facebook.applinks): called members only. The app
 * calls the deferred app link callback under its shrunk name.
 */
package com.facebook.applinks;

public interface a {
    void onDeferredAppLinkDataFetched(b appLinkData);
}
