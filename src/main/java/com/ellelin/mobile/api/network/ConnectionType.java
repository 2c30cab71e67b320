package com.ellelin.mobile.api.network;

/**
 * Travels to the engine by ordinal.
 */
public enum ConnectionType {
    UNKNOWN,
    WIFI,
    CELLULAR,
    ETHERNET
}
