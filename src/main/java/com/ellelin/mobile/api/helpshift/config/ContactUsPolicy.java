package com.ellelin.mobile.api.helpshift.config;

/**
 * Received from native code by ordinal; no constant is named in the code.
 */
public enum ContactUsPolicy {
}
