package com.ellelin.mobile.api.consentmanagement;

/**
 * Enumerates possible errors.
 *
 */
public enum ErrorCode {
    /**
     * Internal error.
     */
    INTERNAL_ERROR,

    /**
     * No Internet.
     */
    INTERNET_ERROR,

    /**
     * Invalid operation.
     */
    INVALID_OPERATION,

    /**
     * Timeout.
     */
    TIME_OUT,

    /**
     * Platform unsupported.
     */
    PLATFORM_UNSUPPORTED,

    /**
     * Unknown whatsoever.
     */
    UNKNOWN
}
