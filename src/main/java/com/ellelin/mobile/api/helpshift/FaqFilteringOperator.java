package com.ellelin.mobile.api.helpshift;

/**
 * Received from native code by ordinal; no constant is named in the code.
 */
public enum FaqFilteringOperator {
}
