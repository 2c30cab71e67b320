package com.ellelin.mobile.api.social;

/**
 * Game Center authentication kinds, read by ordinal from native code. Android ignores the value
 * (GooglePlayGameServicesApi.setIOSAuthType) and no Java code names a constant, so none is declared.
 */
public enum IosAuthType {
}
