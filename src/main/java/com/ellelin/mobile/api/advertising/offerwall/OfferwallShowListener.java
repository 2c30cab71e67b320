/*
 * Told, per placement, that the offerwall closed or was not ready.
 */
package com.ellelin.mobile.api.advertising.offerwall;

public interface OfferwallShowListener {
    void onOfferwallClosed(String placement);

    void onOfferwallNotReady(String placement);
}
