package com.ellelin.mobile.api.consentmanagement;

/**
 * Enumerates all consent statuses.
 *
 */
public enum ConsentStatus {
    /**
     * Unknown consent status.
     */
    UNKNOWN,

    /**
     * Consent form is not required.
     */
    NOT_REQUIRED,

    /**
     * Consent form is required.
     */
    REQUIRED,

    /**
     * Obtained consent.
     */
    OBTAINED
}
