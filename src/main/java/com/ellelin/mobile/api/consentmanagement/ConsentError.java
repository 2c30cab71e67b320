package com.ellelin.mobile.api.consentmanagement;

/**
 * Sent to native code by ordinal.
 */
public enum ConsentError {
    UNKNOWN_ERROR
}
