package com.ellelin.mobile.api.network;

/**
 * Travels to and from the engine by ordinal.
 */
public enum HashType {
    MD5,
    XXH3_64,
    XXH3_128,
    XXH64
}
