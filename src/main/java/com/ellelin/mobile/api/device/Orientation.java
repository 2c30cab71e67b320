package com.ellelin.mobile.api.device;

/**
 * Travels to and from the engine by ordinal.
 */
public enum Orientation {
    PORTRAIT,
    LANDSCAPE
}
