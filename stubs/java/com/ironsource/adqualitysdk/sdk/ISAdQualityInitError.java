/*
 * Stand-in for com.ironsource.adqualitysdk.sdk.ISAdQualityInitError (ironSource Ad Quality SDK): the failures the
 * stand-in reports.
 */
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityInitError {
    ILLEGAL_APP_KEY,
    AD_QUALITY_ALREADY_INITIALIZED
}
