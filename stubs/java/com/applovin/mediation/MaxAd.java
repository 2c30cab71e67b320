/*
 * Stand-in for com.applovin.mediation.MaxAd (AppLovin MAX SDK): the ad a stand-in ad object loaded. Called members only.
 */
package com.applovin.mediation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MaxAd {
    private static final Map<String, Double> REVENUES = new ConcurrentHashMap<>();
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

    /** Set by a run or a test: the revenue, in US dollars, that each ad of the unit pays (none set: 0). */
    public static void setRevenue(String adUnitId, double revenue) {
        REVENUES.put(adUnitId, revenue);
    }

    public double getRevenue() {
        return REVENUES.getOrDefault(adUnitId, 0.0);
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
