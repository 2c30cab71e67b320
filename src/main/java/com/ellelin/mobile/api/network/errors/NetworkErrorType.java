package com.ellelin.mobile.api.network.errors;

/**
 * Travels to the engine by ordinal.
 */
public enum NetworkErrorType {
    CONNECTION_LOST,
    UNSPECIFIED_ERROR,
    SSL_ERROR,
    SSL_CERTIFICATE_LIFETIME_ERROR,
    SOCKET_ERROR,
    TIME_OUT,
    HOST_NOT_FOUND
}
