/*
 * Stand-in for com.applovin.mediation.MaxReward (AppLovin MAX SDK): the reward of a watched rewarded ad. The app
 * reads none of its members.
 */
package com.applovin.mediation;

public final class MaxReward {
}
