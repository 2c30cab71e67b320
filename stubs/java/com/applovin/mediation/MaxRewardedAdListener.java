/*
 * Stand-in for com.applovin.mediation.MaxRewardedAdListener (AppLovin MAX SDK).
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
