package com.ellelin.mobile.api.consentmanagement;

/**
 * Sent to native code by ordinal.
 */
public enum UserInteraction {
    NO_INTERACTION, ACCEPT_ALL, DENY_ALL, GRANULAR
}
