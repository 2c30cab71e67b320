package com.ellelin.mobile.api.consentmanagement;

/**
 * Enumerates possible debug modes.
 *
 */
public enum DebugModeGeography {
    /**
     * Disables debug geography.
     */
    DEBUG_GEOGRAPHY_DISABLED,

    /**
     * Enables debug geography EEA.
     */
    DEBUG_GEOGRAPHY_EEA,

    /**
     * Enables debug geography outside of EEA.
     */
    DEBUG_GEOGRAPHY_NOT_EEA
}
