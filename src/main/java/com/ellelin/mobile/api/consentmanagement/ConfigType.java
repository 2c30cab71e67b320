package com.ellelin.mobile.api.consentmanagement;

/**
 * Received from native code by ordinal.
 */
public enum ConfigType {
    SETTINGS_ID, RULESET_ID
}
