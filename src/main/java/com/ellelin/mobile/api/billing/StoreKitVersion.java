package com.ellelin.mobile.api.billing;

/**
 * The App Store billing API version native code asks for, by ordinal. Play has one API, so Android
 * ignores it.
 */
public enum StoreKitVersion {
    STORE_KIT_1,
    STORE_KIT_2
}
