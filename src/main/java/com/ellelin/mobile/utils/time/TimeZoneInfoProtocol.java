package com.ellelin.mobile.utils.time;

/**
 * Contract for reporting the default time zone identifier as a string.
 */
public interface TimeZoneInfoProtocol {
    String getDefaultTimeZoneId();
}
