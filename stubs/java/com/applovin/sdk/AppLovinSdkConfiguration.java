/*
 * Stand-in for com.applovin.sdk.AppLovinSdkConfiguration (AppLovin MAX SDK): the country is the device locale's.
 */
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
    private final String countryCode;

    AppLovinSdkConfiguration(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
