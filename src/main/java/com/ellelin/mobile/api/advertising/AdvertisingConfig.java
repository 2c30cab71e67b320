/*
 * Holds the settings the engine passes in one mutable object. Each string starts empty and each
 * boolean false, and the setters store their argument without checks. Both initAdvertising and
 * initAdQuality in AdvertisingProtocol take the same AdvertisingConfig type.
 */
package com.ellelin.mobile.api.advertising;

/**
 * Advertising settings the engine sends with initAdvertising and initAdQuality. An ad unit the engine leaves
 * out is empty, which turns that ad type off.
 */
public class AdvertisingConfig {
    /**
     * Strings start as empty rather than null, so a getter returns null only if its setter was
     * given null.
     */
    private String appId = "";
    private String sdkKey = "";
    private String userId = "";
    private String segment = "";
    private String rewardedPlacementName = "";
    private String interstitialPlacementName = "";
    /**
     * Interstitial and rewarded ads each have an ad unit id and a placement name, set
     * independently of one another.
     */
    private String interstitialAdUnitId = "";
    private String rewardedAdUnitId = "";
    /**
     * These booleans default to false, so logging, child-directed mode and bid floors stay off
     * until the engine sets them.
     */
    private boolean logging;
    private boolean childDirected;
    /**
     * Governs bid floors, which AdvertisingProtocol configures separately through initBidFloors.
     */
    private boolean bidFloorsEnabled;
    private boolean testSuiteEnabled;
    private boolean adAutoRequesting;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Stores the segment as given; no check for empty or null is made here.
     */
    public void setSegment(String segment) {
        this.segment = segment;
    }

    public String getRewardedPlacementName() {
        return rewardedPlacementName;
    }

    public void setRewardedPlacementName(String rewardedPlacementName) {
        this.rewardedPlacementName = rewardedPlacementName;
    }

    public String getInterstitialPlacementName() {
        return interstitialPlacementName;
    }

    public void setInterstitialPlacementName(String interstitialPlacementName) {
        this.interstitialPlacementName = interstitialPlacementName;
    }

    public String getInterstitialAdUnitId() {
        return interstitialAdUnitId;
    }

    public void setInterstitialAdUnitId(String interstitialAdUnitId) {
        this.interstitialAdUnitId = interstitialAdUnitId;
    }

    public String getRewardedAdUnitId() {
        return rewardedAdUnitId;
    }

    public void setRewardedAdUnitId(String rewardedAdUnitId) {
        this.rewardedAdUnitId = rewardedAdUnitId;
    }

    public boolean getLogging() {
        return logging;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public boolean isChildDirected() {
        return childDirected;
    }

    public void setChildDirected(boolean childDirected) {
        this.childDirected = childDirected;
    }

    public boolean getBidFloorsEnabled() {
        return bidFloorsEnabled;
    }

    public void setBidFloorsEnabled(boolean bidFloorsEnabled) {
        this.bidFloorsEnabled = bidFloorsEnabled;
    }

    public void setTestSuiteEnabled(boolean testSuiteEnabled) {
        this.testSuiteEnabled = testSuiteEnabled;
    }

    public void setAdAutoRequesting(boolean adAutoRequesting) {
        this.adAutoRequesting = adAutoRequesting;
    }
}
