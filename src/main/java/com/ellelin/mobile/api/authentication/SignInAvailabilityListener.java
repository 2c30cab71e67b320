package com.ellelin.mobile.api.authentication;

/**
 * Receives whether sign-in with a type is available.
 */
public interface SignInAvailabilityListener {
    void onComplete(boolean isAvailable);
}
