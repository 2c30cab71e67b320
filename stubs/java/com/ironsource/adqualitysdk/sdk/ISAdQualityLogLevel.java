/*
 * Stand-in for com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel (ironSource Ad Quality SDK).
 */
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityLogLevel {
    NONE,
    DEBUG
}
