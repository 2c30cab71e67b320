/*
 * Common part of the stand-ins for MaxInterstitialAd and MaxRewardedAd (AppLovin MAX SDK).
 * loadAd answers at once: an ad loads when the SDK serves the ad unit (it was given at initialization), otherwise
 * the load fails with code -5603 (invalid ad unit). showAd shows the loaded ad: displayed, revenue paid, (rewarded:
 * user rewarded), hidden; with no loaded ad the display fails with code -24 (ad not ready).
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

abstract class FullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void loadAd() {
        long start = System.currentTimeMillis();
        AppLovinSdk sdk = AppLovinSdk.getInstance();
        if (sdk == null || !sdk.servesAdUnit(adUnitId)) {
            listener.onAdLoadFailed(adUnitId, new MaxError(-5603, "Ad unit " + adUnitId + " is not known"));
            return;
        }
        loadedAd = new MaxAd(adUnitId, format, System.currentTimeMillis() - start);
        listener.onAdLoaded(loadedAd);
    }

    public void showAd(String placement, Activity activity) {
        MaxAd ad = loadedAd;
        if (ad == null) {
            listener.onAdDisplayFailed(new MaxAd(adUnitId, format, 0), new MaxError(-24, "No ad is ready"));
            return;
        }
        loadedAd = null;
        listener.onAdDisplayed(ad);
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
        onWatched(ad);
        listener.onAdHidden(ad);
    }

    /** The ad ran to its end. */
    void onWatched(MaxAd ad) {
    }

    MaxAdListener getListener() {
        return listener;
    }
}
