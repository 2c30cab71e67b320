/*
 * Callback answering whether video offers exist: available, not available, or an error.
 */
package com.ellelin.mobile;

/**
 * Answer to FyberSDKProvider.askForOffers.
 */
public interface VideoOffersResultListener {
    void onResult(VideoOffersResult result);

    enum VideoOffersResult {
        AVAILABLE,
        NOT_AVAILABLE,
        ERROR
    }
}
