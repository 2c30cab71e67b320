/*
 * Callbacks for how a video ad ended: finished, aborted, or failed with error details, each with
 * the ad type.
 */
package com.ellelin.mobile.api.advertising;

public interface VideoListener {
    void onVideoFinished(AdvertisingTypes type);

    void onVideoAborted(AdvertisingTypes type);

    void onVideoError(AdvertisingError error, String message, AdvertisingTypes type, AdSdkError adSdkError);
}
