/*
 * Callbacks for a playable ad unit: win, loss, or error, each with the ad unit id.
 */
package com.ellelin.mobile.api.advertising;

public interface PlayableListener {
    void onWin(String adUnitId);

    void onLose(String adUnitId);

    void onError(AdvertisingError error, String message, String adUnitId);
}
