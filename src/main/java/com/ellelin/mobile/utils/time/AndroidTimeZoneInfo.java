/*
 * Reports the device's current default time zone ID; initialize registers this class's constructor
 * as AndroidTimeZoneInfoProtocol's supplier.
 */
package com.ellelin.mobile.utils.time;

import java.util.TimeZone;

public class AndroidTimeZoneInfo implements TimeZoneInfoProtocol {
    public static void initialize() {
        AndroidTimeZoneInfoProtocol.initialize(AndroidTimeZoneInfo::new);
    }

    @Override
    public String getDefaultTimeZoneId() {
        return TimeZone.getDefault().getID();
    }
}
