/*
 * Stand-in for com.applovin.mediation.MaxAdWaterfallInfo (AppLovin MAX SDK). Called members only.
 */
package com.applovin.mediation;

import java.util.List;

public interface MaxAdWaterfallInfo {
    String getTestName();

    String getName();

    long getLatencyMillis();

    List<MaxNetworkResponseInfo> getNetworkResponses();
}
