/*
 * Callback reporting how a video ad playback ended: finished, aborted or error.
 */
package com.ellelin.mobile;

/**
 * Outcome of FyberSDKProvider.playVideoAdWithListener.
 */
public interface VideoAdsResultListener {
    void onResult(VideoAdsResult result);

    enum VideoAdsResult {
        FINISHED,
        ABORTED,
        ERROR
    }
}
