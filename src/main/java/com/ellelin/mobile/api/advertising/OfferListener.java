/*
 * Callback for an offer request: available with ad info, not available, or failed.
 */
package com.ellelin.mobile.api.advertising;

public interface OfferListener {
    void onOffersAvailable(AdvertisingTypes type, AdInfo adInfo);

    void onOffersNotAvailable(AdvertisingTypes type, AdSdkError error);

    void onOffersError(AdvertisingError error, String message, AdvertisingTypes type, AdSdkError adSdkError);
}
