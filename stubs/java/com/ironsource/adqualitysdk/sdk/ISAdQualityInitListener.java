/*
 * Stand-in for com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener (ironSource Ad Quality SDK).
 */
package com.ironsource.adqualitysdk.sdk;

public interface ISAdQualityInitListener {
    void adQualitySdkInitSuccess();

    void adQualitySdkInitFailed(ISAdQualityInitError error, String message);
}
