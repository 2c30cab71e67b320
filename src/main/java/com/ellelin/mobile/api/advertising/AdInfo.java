/*
 * Carries the details of one loaded ad to the engine as a single mutable object. Nothing is
 * derived or validated here: each setter stores its argument and each getter returns the stored
 * field. String fields therefore stay null, numbers 0 and bidding false until a caller sets them.
 */
package com.ellelin.mobile.api.advertising;

import java.util.HashMap;
import java.util.Map;

/**
 * The loaded ad as the engine sees it; the getters are in the engine's wire order.
 */
public class AdInfo {
    private String adId;
    private String auctionId;
    private String adUnitId;
    private String adNetwork;
    private boolean bidding;
    private String instanceId;
    private String country;
    /**
     * Revenue is kept as a raw double with no rounding or currency applied in this class.
     */
    private double revenue;
    private String precision;
    private String ab;
    private String segmentName;
    private String creativeId;
    /**
     * Both latency fields are stored as given with no unit conversion, so callers pass values
     * already in milliseconds.
     */
    private long adLoadLatencyMillis;
    private long waterfallLatencyMillis;
    private String dspName;
    private String dspId;
    private String adFormat;
    private String placementName;
    /**
     * bidFloor is one value, while bidFloorToName maps floor values to names. This class does not
     * check that bidFloor is a key of that map.
     */
    private double bidFloor;
    /**
     * Starts as an empty HashMap, so getBidFloorToName returns a non-null map until the setter
     * replaces it. Keys are Double, so a lookup needs exact equality: 1.5 finds an entry stored
     * under 1.5 but not one stored under 1.5000001.
     */
    private Map<Double, String> bidFloorToName = new HashMap<>();
    /**
     * Reads 0.0 when no prediction has been set.
     */
    private double bidFloorsPrediction;

    public String getAdId() {
        return adId;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public void setAuctionId(String auctionId) {
        this.auctionId = auctionId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public void setAdNetwork(String adNetwork) {
        this.adNetwork = adNetwork;
    }

    /**
     * A primitive boolean, so an unset value and an explicit false look the same to the engine.
     */
    public boolean getBidding() {
        return bidding;
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public double getRevenue() {
        return revenue;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public String getPrecision() {
        return precision;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public String getAb() {
        return ab;
    }

    public void setAb(String ab) {
        this.ab = ab;
    }

    public String getSegmentName() {
        return segmentName;
    }

    public void setSegmentName(String segmentName) {
        this.segmentName = segmentName;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public long getAdLoadLatencyMillis() {
        return adLoadLatencyMillis;
    }

    public void setAdLoadLatencyMillis(long adLoadLatencyMillis) {
        this.adLoadLatencyMillis = adLoadLatencyMillis;
    }

    public long getWaterfallLatencyMillis() {
        return waterfallLatencyMillis;
    }

    public void setWaterfallLatencyMillis(long waterfallLatencyMillis) {
        this.waterfallLatencyMillis = waterfallLatencyMillis;
    }

    public String getDspName() {
        return dspName;
    }

    public void setDspName(String dspName) {
        this.dspName = dspName;
    }

    public String getDspId() {
        return dspId;
    }

    public void setDspId(String dspId) {
        this.dspId = dspId;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public void setAdFormat(String adFormat) {
        this.adFormat = adFormat;
    }

    public String getPlacementName() {
        return placementName;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public double getBidFloor() {
        return bidFloor;
    }

    public void setBidFloor(double bidFloor) {
        this.bidFloor = bidFloor;
    }

    /**
     * Returns the live map rather than a copy, so a caller's puts or removes change this AdInfo.
     */
    public Map<Double, String> getBidFloorToName() {
        return bidFloorToName;
    }

    /**
     * Keeps the caller's map by reference, so later changes to that map show through the getter. A
     * null argument is stored as null.
     */
    public void setBidFloorToName(Map<Double, String> bidFloorToName) {
        this.bidFloorToName = bidFloorToName;
    }

    public double getBidFloorsPrediction() {
        return bidFloorsPrediction;
    }

    public void setBidFloorsPrediction(double bidFloorsPrediction) {
        this.bidFloorsPrediction = bidFloorsPrediction;
    }
}
