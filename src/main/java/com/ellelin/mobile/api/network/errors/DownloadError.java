/*
 * Immutable download failure handed to progressError of both download listeners: a message plus a
 * DownloadErrorType that travels to the engine by ordinal.
 */
package com.ellelin.mobile.api.network.errors;

public class DownloadError {
    private final String message;
    private final DownloadErrorType errorType;

    public DownloadError(String message, DownloadErrorType errorType) {
        this.message = message;
        this.errorType = errorType;
    }

    public DownloadErrorType getErrorType() {
        return errorType;
    }

    public String getMessage() {
        return message;
    }
}
