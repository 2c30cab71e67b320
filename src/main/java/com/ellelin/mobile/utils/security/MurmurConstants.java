package com.ellelin.mobile.utils.security;

/**
 * Marker of the Murmur hash classes.
 */
public interface MurmurConstants {
}
