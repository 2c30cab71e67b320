package com.ellelin.mobile.api.network.errors;

/**
 * Travels to the engine by ordinal.
 */
public enum DownloadErrorType {
    UNEXPECTED_STATUS_CODE,
    TIMED_OUT,
    IO_EXCEPTION,
    VALIDATION_ERROR,
    NOT_ENOUGH_SPACE
}
