/*
 * Implements AdvertisingProtocol mostly by delegation. Ad requests, display, listeners, consent
 * and bid floors go to an AppLovinMaxSdk object, and playable ads go to a PlayableAdsController;
 * the constructor builds both from the activity. Only the advertising-ID queries do work here:
 * they check Google Play services availability, read AdvertisingIdClient info in a task on
 * AsyncExecutor, and report through an AdSettingsListener, falling back to null when the data
 * can't be obtained. Two setters do nothing.
 */
package com.ellelin.mobile.api.advertising;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.api.advertising.applovin.AppLovinMaxSdk;
import com.ellelin.mobile.api.advertising.settings.AdSettingsListener;
import com.ellelin.mobile.utils.async.AsyncExecutor;
import com.ellelin.mobile.utils.async.AsyncTask;

import java.io.IOException;
import java.util.Map;

public final class GoogleAdvertisingApi implements AdvertisingProtocol {

    /**
     * Static accessor that lets the anonymous AsyncTasks reach the stored application context.
     */
    public static Context getApplicationContext(GoogleAdvertisingApi instance) {
        return instance.applicationContext;
    }

    /**
     * True only when GoogleApiAvailability reports ConnectionResult.SUCCESS. Any other status
     * makes both id requests answer null immediately.
     */
    private boolean isPlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(applicationContext) == ConnectionResult.SUCCESS;
    }

    /**
     * Keeps the application context for the id lookups, which run later inside background tasks.
     */
    public GoogleAdvertisingApi(BaseActivity activity) {
        applovinMaxSdk = new AppLovinMaxSdk(activity);
        playable = new PlayableAdsController(activity);

        applicationContext = activity.getApplicationContext();
    }

    @Override
    public void addAdRevenueListener(AdRevenueListener listener) {
        applovinMaxSdk.addAdRevenueListener(listener);
    }

    @Override
    public void addInterstitialAdInfoListener(AdInfoListener listener) {
        applovinMaxSdk.addInterstitialAdInfoListener(listener);
    }

    @Override
    public void addRewardedAdInfoListener(AdInfoListener listener) {
        applovinMaxSdk.addRewardedAdInfoListener(listener);
    }

    @Override
    public void askForInterstitialOffer(OfferListener listener) {
        applovinMaxSdk.requestInterstitialAd(listener);
    }

    /**
     * bidFloor is passed through unchanged. The rewarded availability, info and show methods below
     * take the same kind of value.
     */
    @Override
    public void askForRewardedOffer(double bidFloor, OfferListener listener) {
        applovinMaxSdk.requestRewardedAd(bidFloor, listener);
    }

    @Override
    public void cleanUpBidFloors() {
        applovinMaxSdk.cleanUpBidFloors();
    }

    @Override
    public AdInfo getAvailableInterstitialAdInfo() {
        return applovinMaxSdk.getAvailableInterstitialAdInfo();
    }

    @Override
    public AdInfo getAvailableRewardedAdInfo(double bidFloor) {
        return applovinMaxSdk.getAvailableRewardedAdInfo(bidFloor);
    }

    /**
     * Wraps the SDK version strings reported by applovinMaxSdk. No other plugin data is gathered
     * here.
     */
    @Override
    public AdvertisingPluginInfo getPluginInfo() {
        return new AdvertisingPluginInfo(applovinMaxSdk.getSdkVersions());
    }

    @Override
    public void initAdQuality(AdvertisingConfig config) {
        applovinMaxSdk.initAdQuality(config);
    }

    @Override
    public void initAdvertising(AdvertisingConfig config, InitializationListener listener) {
        applovinMaxSdk.init(config, listener);
    }

    @Override
    public void initBidFloors(Map<Double, String> intersBidFloors, double rewardedAdsMultiplier) {
        applovinMaxSdk.initBidFloors(intersBidFloors, rewardedAdsMultiplier);
    }

    @Override
    public boolean isInterstitialOffersAvailable() {
        return applovinMaxSdk.hasInterstitialAd();
    }

    @Override
    public boolean isRewardedOffersAvailable(double bidFloor) {
        return applovinMaxSdk.hasRewardedAd(bidFloor);
    }

    @Override
    public void playInterstitialVideoAd(VideoListener listener) {
        applovinMaxSdk.showInterstitialAd(listener);
    }

    @Override
    public void playRewardedVideoAd(double bidFloor, VideoListener listener) {
        applovinMaxSdk.showRewardedAd(bidFloor, listener);
    }

    @Override
    public void removeAdRevenueListener(AdRevenueListener listener) {
        applovinMaxSdk.removeAdRevenueListener(listener);
    }

    @Override
    public void removeInterstitialAdInfoListener(AdInfoListener listener) {
        applovinMaxSdk.removeInterstitialAdInfoListener(listener);
    }

    @Override
    public void removeRewardedAdInfoListener(AdInfoListener listener) {
        applovinMaxSdk.removeRewardedAdInfoListener(listener);
    }

    /**
     * Calls the listener with the advertising id, or with null when services are unavailable, when
     * the lookup returns no info, or when it throws one of the caught exceptions. If services are
     * missing, the listener runs synchronously on the caller's thread; otherwise it runs from the
     * task submitted to AsyncExecutor.
     */
    @Override
    public void requestIdfa(final AdSettingsListener adSettingsListener) {
        if (isPlayServicesAvailable()) {
            AsyncExecutor.INSTANCE.submit(new AsyncTask<Void>() {
                @Override
                public Void call() {
                    try {
                        // getAdvertisingIdInfo blocks, so it is called inside the submitted task
                        // rather than on the caller's thread.
                        AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext(GoogleAdvertisingApi.this));
                        if (idInfo != null) {
                            adSettingsListener.onIdfaReceived(idInfo.getId());
                        } else {
                            adSettingsListener.onIdfaReceived(null);
                        }
                    } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
                        adSettingsListener.onIdfaReceived(null);
                    }
                    return null;
                }
            });
        } else {
            adSettingsListener.onIdfaReceived(null);
        }
    }

    /**
     * Same flow as requestIdfa, but reports the limit-ad-tracking flag. A null result means the
     * flag could not be read, which is different from false.
     */
    @Override
    public void requestLimitAdTracking(final AdSettingsListener adSettingsListener) {
        if (isPlayServicesAvailable()) {
            AsyncExecutor.INSTANCE.submit(new AsyncTask<Void>() {
                @Override
                public Void call() {
                    try {
                        AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext(GoogleAdvertisingApi.this));
                        if (idInfo != null) {
                            // The flag comes from the same Info object that requestIdfa reads the
                            // id from.
                            boolean isLimitEnabled = idInfo.isLimitAdTrackingEnabled();
                            adSettingsListener.onAdTrackingReceived(isLimitEnabled);
                        } else {
                            adSettingsListener.onAdTrackingReceived(null);
                        }
                    } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
                        adSettingsListener.onAdTrackingReceived(null);
                    }
                    return null;
                }
            });
        } else {
            adSettingsListener.onAdTrackingReceived(null);
        }
    }

    @Override
    public void sendManualConsentToNetwork(ManualConsentNetworkType networkType, boolean isConsentGiven) {
        applovinMaxSdk.sendManualConsentToNetwork(networkType, isConsentGiven);
    }

    @Override
    public void setCcpaCompliance(boolean isHasUserConsent) {
        applovinMaxSdk.setCcpaCompliance(isHasUserConsent);
    }

    @Override
    public void setFANAdvertiserTrackingEnabled(boolean value) {
        // No implementation.
    }

    @Override
    public void setGdprConsent(boolean isHasUserConsent) {
        applovinMaxSdk.setGdprConsent(isHasUserConsent);
    }

    @Override
    public void setMuted(boolean value) {
        applovinMaxSdk.setMuted(value);
    }

    @Override
    public void setTcfConsentString(String consentStringTcf) {
        // No implementation.
    }

    @Override
    public void shutdownAdQuality() {
        applovinMaxSdk.shutdownAdQuality();
    }

    /**
     * The only call routed to the playable controller instead of applovinMaxSdk.
     */
    @Override
    public void startPlayable(String placementName, PlayableListener listener) {
        playable.startPlayable(placementName, listener);
    }

    @Override
    public void validationHelper() {
        applovinMaxSdk.validationHelper();
    }

    private final AppLovinMaxSdk applovinMaxSdk;
    private final PlayableAdsController playable;
    private final Context applicationContext;
}
