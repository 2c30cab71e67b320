package com.ellelin.mobile.api.tracking;

/**
 * Receives whether the age range can be asked for, or why the check failed.
 */
public interface AgeRangeAvailabilityHandler {
    void onSuccess(boolean isAvailable);

    void onFailure(AgeRangeError error, String message);
}
