/*
 * Describes the revenue of one shown ad in a mutable object the engine reads field by field. Every
 * setter stores its argument unchanged and every getter returns the stored field, with no
 * derivation or validation. Unset strings are null, numbers 0 and bidding false.
 */
package com.ellelin.mobile.api.advertising;

import java.util.HashMap;
import java.util.Map;

/**
 * Revenue of one shown ad (an impression) as the engine sees it; the getters are in the engine's wire order.
 */
public class ImpressionLevelData {
    private String demandSource;
    private String impressionId;
    /**
     * netPayout is a plain double; currency is a separate string, and nothing here ties the two
     * together or converts between currencies.
     */
    private double netPayout;
    private String placementType;
    private String priceAccuracy;
    /**
     * A primitive boolean, so an unset value and an explicit false look identical.
     */
    private boolean bidding;
    private String countryCode;
    private String currency;
    private String instanceId;
    private String placement;
    /**
     * Unlike AdInfo's getAb and setAb, this field is reached through getAB and setAB, so code
     * handling both classes must use the differing names.
     */
    private String ab;
    private String segmentName;
    /**
     * This is the mediation ad unit id, the counterpart of AdInfo's adUnitId, under a different
     * name.
     */
    private String mediationAdUnitId;
    private String creativeId;
    /**
     * Both latency values are stored as given; no unit conversion happens here, so callers supply
     * milliseconds.
     */
    private long adLoadLatencyMillis;
    private long waterfallLatencyMillis;
    private String dspName;
    private String dspId;
    /**
     * A single floor value, kept separate from the map below; the class does not check that the
     * two agree.
     */
    private double bidFloor;
    /**
     * Starts as an empty HashMap, so the getter returns a non-null map until replaced. Keys are
     * Double and match only on exact equality, so a floor of 0.5 does not find an entry stored
     * under 0.5000001.
     */
    private Map<Double, String> bidFloorToName = new HashMap<>();
    /**
     * Reads 0.0 when no prediction was set.
     */
    private double bidFloorsPrediction;

    public String getDemandSource() {
        return demandSource;
    }

    public void setDemandSource(String demandSource) {
        this.demandSource = demandSource;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    public double getNetPayout() {
        return netPayout;
    }

    public void setNetPayout(double netPayout) {
        this.netPayout = netPayout;
    }

    public String getPlacementType() {
        return placementType;
    }

    public void setPlacementType(String placementType) {
        this.placementType = placementType;
    }

    public String getPriceAccuracy() {
        return priceAccuracy;
    }

    public void setPriceAccuracy(String priceAccuracy) {
        this.priceAccuracy = priceAccuracy;
    }

    public boolean getBidding() {
        return bidding;
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getAB() {
        return ab;
    }

    public void setAB(String ab) {
        this.ab = ab;
    }

    public String getSegmentName() {
        return segmentName;
    }

    public void setSegmentName(String segmentName) {
        this.segmentName = segmentName;
    }

    public String getMediationAdUnitId() {
        return mediationAdUnitId;
    }

    public void setMediationAdUnitId(String mediationAdUnitId) {
        this.mediationAdUnitId = mediationAdUnitId;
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

    public double getBidFloor() {
        return bidFloor;
    }

    public void setBidFloor(double bidFloor) {
        this.bidFloor = bidFloor;
    }

    /**
     * Returns the live map, not a copy, so a caller's changes alter this object's data.
     */
    public Map<Double, String> getBidFloorToName() {
        return bidFloorToName;
    }

    /**
     * Stores the caller's map by reference, so later changes to it show through the getter. A null
     * argument is stored as null.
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
