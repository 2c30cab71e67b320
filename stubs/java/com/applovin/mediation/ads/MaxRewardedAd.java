/*
 * Stand-in for com.applovin.mediation.ads.MaxRewardedAd (AppLovin MAX SDK); see FullscreenAd. One instance per ad
 * unit; a watched ad rewards the user before it is hidden.
 */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public final class MaxRewardedAd extends FullscreenAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    @Override
    void onWatched(MaxAd ad) {
        ((MaxRewardedAdListener) getListener()).onUserRewarded(ad, new MaxReward());
    }
}
