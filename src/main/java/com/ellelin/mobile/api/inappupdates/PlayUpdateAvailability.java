package com.ellelin.mobile.api.inappupdates;

/**
 * Sent to native code by ordinal.
 */
public enum PlayUpdateAvailability {
    UPDATE_IN_PROGRESS, UPDATE_AVAILABLE, UPDATE_NOT_AVAILABLE, UNKNOWN
}
