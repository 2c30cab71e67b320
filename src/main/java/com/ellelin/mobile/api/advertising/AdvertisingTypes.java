package com.ellelin.mobile.api.advertising;

/**
 * Ad types; the ordinal travels to the engine.
 */
public enum AdvertisingTypes {
    INTERSTITIAL,
    REWARD
}
