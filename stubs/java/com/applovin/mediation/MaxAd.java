/*
 * Stand-in for com.applovin.mediation.MaxAd (AppLovin MAX SDK): the ad a stand-in ad object loaded. Called members only.
 */
package com.applovin.mediation;

public final class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final long requestLatencyMillis;

    public MaxAd(String adUnitId, MaxAdFormat format, long requestLatencyMillis) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.requestLatencyMillis = requestLatencyMillis;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    /** The stand-in is its own network: it serves the ad itself. */
    public String getNetworkName() {
        return "AppLovin stand-in";
    }

    /** The stand-in pays nothing. */
    public double getRevenue() {
        return 0.0;
    }

    public String getRevenuePrecision() {
        return "exact";
    }

    public long getRequestLatencyMillis() {
        return requestLatencyMillis;
    }

    /** No mediation waterfall ran. */
    public MaxAdWaterfallInfo getWaterfall() {
        return null;
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }

    public String getCreativeId() {
        return null;
    }

    public String getDspName() {
        return null;
    }

    public String getDspId() {
        return null;
    }

    @Override
    public String toString() {
        return "MaxAd{" + format.getLabel() + ", " + adUnitId + "}";
    }
}
