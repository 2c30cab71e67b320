package com.ellelin.mobile.api.tracking;

/**
 * Receives the user's age range (ages and source may be null), or why the request failed.
 */
public interface RequestAgeRangeHandler {
    void onSuccess(AgeRangeResponseType responseType, Integer lowerAge, Integer upperAge, String source);

    void onFailure(AgeRangeError error, String message);
}
