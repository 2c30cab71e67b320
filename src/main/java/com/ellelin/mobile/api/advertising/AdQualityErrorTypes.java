/*
 * Init failure reasons; ordinals cross the native bridge, so order matters.
 */
package com.ellelin.mobile.api.advertising;

public enum AdQualityErrorTypes {
    ILLEGAL_APP_ID,
    EXCEPTION_ON_INIT,
    AD_NETWORK_VERSION_NOT_SUPPORTED,
    AD_NETWORK_SDK_REQUIRES_NEWER_AD_QUALITY_SDK,
    ALREADY_INITIALIZED,
    UNKNOWN_ERROR
}
