package com.ellelin.mobile.api.advertising;

/**
 * Ad networks that take consent by hand; the engine sends the ordinal.
 */
public enum ManualConsentNetworkType {
    MYTARGET,
    CHARTBOOST
}
