package com.ellelin.mobile.api.device;

/**
 * Travels to the engine by ordinal.
 */
public enum DeviceFormFactor {
    DESKTOP,
    PHONE,
    TABLET
}
