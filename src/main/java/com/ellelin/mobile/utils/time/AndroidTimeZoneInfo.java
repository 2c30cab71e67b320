package com.ellelin.mobile.utils.time;

import java.util.TimeZone;

import unnamed.PlatformApiSupplier;

public class AndroidTimeZoneInfo implements TimeZoneInfoProtocol {
    /**
     * Later link calls get their instances from this supplier.
     */
    public static void initialize() {
        AndroidTimeZoneInfoProtocol.initialize(new PlatformApiSupplier());
    }

    @Override
    public String getDefaultTimeZoneId() {
        return TimeZone.getDefault().getID();
    }
}
