package com.ellelin.mobile.api.tracking;

/**
 * Sent to native code by ordinal, in the order AgeRangeApi first names them.
 */
public enum AgeRangeResponseType {
    AGE_VERIFICATION_LAW_NOT_APPLICABLE,
    DECLINED_SHARING,
    UNKNOWN,
    PARENTAL_CONSENT_NOT_GRANTED,
    ACCEPTED_SHARING
}
