/*
 * Declares the advertising operations the engine relies on. It covers setup, synchronous checks
 * for ready interstitial or rewarded ads, requests and playback that report through listeners,
 * privacy and consent switches, bid floors, and listener registration for ad info and revenue.
 */
package com.ellelin.mobile.api.advertising;

import com.ellelin.mobile.api.advertising.settings.AdSettingsListener;

import java.util.Map;

/**
 * What the engine can ask of the advertising platform through AndroidAdvertisingProtocol.
 */
public interface AdvertisingProtocol {
    void initAdvertising(AdvertisingConfig config, InitializationListener listener);

    /**
     * The is and get queries return at once; they do not request anything themselves.
     */
    boolean isInterstitialOffersAvailable();

    /**
     * Rewarded queries and requests take a bidFloor, which their interstitial counterparts do not.
     */
    boolean isRewardedOffersAvailable(double bidFloor);

    AdInfo getAvailableInterstitialAdInfo();

    AdInfo getAvailableRewardedAdInfo(double bidFloor);

    /**
     * Returns nothing; the answer arrives later through OfferListener as available, not available
     * or error.
     */
    void askForInterstitialOffer(OfferListener listener);

    void askForRewardedOffer(double bidFloor, OfferListener listener);

    /**
     * Playback also reports only through its listener, not by a return value.
     */
    void playInterstitialVideoAd(VideoListener listener);

    void playRewardedVideoAd(double bidFloor, VideoListener listener);

    void initAdQuality(AdvertisingConfig config);

    void shutdownAdQuality();

    void setMuted(boolean value);

    void setGdprConsent(boolean hasConsent);

    void setTcfConsentString(String consentString);

    void setCcpaCompliance(boolean hasCompliance);

    void setFANAdvertiserTrackingEnabled(boolean trackingEnabled);

    void requestIdfa(AdSettingsListener listener);

    void requestLimitAdTracking(AdSettingsListener listener);

    void sendManualConsentToNetwork(ManualConsentNetworkType network, boolean hasConsent);

    void startPlayable(String adUnitId, PlayableListener listener);

    /**
     * Each add has a matching remove that takes the same listener type.
     */
    void addInterstitialAdInfoListener(AdInfoListener listener);

    void removeInterstitialAdInfoListener(AdInfoListener listener);

    void addRewardedAdInfoListener(AdInfoListener listener);

    void removeRewardedAdInfoListener(AdInfoListener listener);

    AdvertisingPluginInfo getPluginInfo();

    void addAdRevenueListener(AdRevenueListener listener);

    void removeAdRevenueListener(AdRevenueListener listener);

    void validationHelper();

    /**
     * Fixed floors map floor values to names, alongside a single prediction value;
     * cleanUpBidFloors is the matching teardown.
     */
    void initBidFloors(Map<Double, String> fixedBidFloors, double bidFloorsPrediction);

    void cleanUpBidFloors();
}
