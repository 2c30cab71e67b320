package com.ellelin.mobile.api.tracking;

/**
 * Sent to native code by ordinal, in the order AgeRangeApi first names them.
 */
public enum AgeRangeError {
    UNKNOWN,
    API_NOT_AVAILABLE,
    STORE_NOT_FOUND,
    NETWORK_ERROR,
    PLAY_SERVICES_NOT_FOUND,
    CANNOT_BIND_TO_SERVICE,
    STORE_VERSION_OUTDATED,
    PLAY_SERVICES_VERSION_OUTDATED,
    CLIENT_TRANSIENT_ERROR,
    APP_NOT_OWNED,
    SDK_VERSION_OUTDATED,
    INTERNAL_ERROR
}
