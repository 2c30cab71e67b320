package com.ellelin.mobile.api.network;

/**
 * Travels from the engine by ordinal.
 */
public enum HttpMethodType {
    GET,
    POST
}
