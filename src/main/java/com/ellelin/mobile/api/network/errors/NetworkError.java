package com.ellelin.mobile.api.network.errors;

/**
 * A failed request: the kind of failure, its description and, for an HTTP status outside 2xx,
 * that status as the error code (0 otherwise).
 */
public class NetworkError {
    public final NetworkErrorType type;
    public final String errorDescription;
    private final int errorCode;

    public NetworkError(NetworkErrorType type, String errorDescription) {
        this.type = type;
        this.errorDescription = errorDescription;
        this.errorCode = 0;
    }

    public NetworkError(int statusCode) {
        this.type = NetworkErrorType.UNSPECIFIED_ERROR;
        this.errorDescription = "HTTP status " + statusCode;
        this.errorCode = statusCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public NetworkErrorType getType() {
        return type;
    }
}
