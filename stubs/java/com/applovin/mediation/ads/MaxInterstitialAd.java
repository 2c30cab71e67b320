/*
 * Stand-in for com.applovin.mediation.ads.MaxInterstitialAd (AppLovin MAX SDK); see FullscreenAd.
 */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAdFormat;

public final class MaxInterstitialAd extends FullscreenAd {
    public MaxInterstitialAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }
}
