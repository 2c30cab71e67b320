package com.ellelin.mobile.api.inappupdates;

/**
 * Sent to native code by ordinal.
 */
public enum PlayUpdateType {
    FLEXIBLE, IMMEDIATE, UNKNOWN
}
