/*
 * Stand-in for com.applovin.mediation.MaxNetworkResponseInfo (AppLovin MAX SDK). Called members only.
 */
package com.applovin.mediation;

public interface MaxNetworkResponseInfo {
    AdLoadState getAdLoadState();

    boolean isBidding();

    enum AdLoadState {
        AD_LOADED
    }
}
