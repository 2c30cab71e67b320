package com.ellelin.mobile.api.inappupdates;

/**
 * Sent to native code by ordinal.
 */
public enum PlayInstallStatus {
    CANCELED, DOWNLOADED, DOWNLOADING, FAILED, INSTALLED, INSTALLING, PENDING, UNKNOWN
}
