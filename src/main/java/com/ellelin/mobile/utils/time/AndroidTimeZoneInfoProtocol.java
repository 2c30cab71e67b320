/*
 * Keeps a static table of time zone info objects addressed by integer handles, filled through the
 * supplier given to initialize. link returns a handle, getDefaultTimeZoneId forwards the query to
 * the object at that handle, and unlink nulls the slot so a later link can reuse it.
 */
package com.ellelin.mobile.utils.time;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ErrorReporter;

public final class AndroidTimeZoneInfoProtocol {
    public interface Supplier {
        TimeZoneInfoProtocol get();
    }

    private static List<TimeZoneInfoProtocol> implementations = CollectionUtils.newList();
    private static Supplier implementationSupplier;

    public static void initialize(Supplier supplier) {
        implementationSupplier = supplier;
    }

    public static TimeZoneInfoProtocol getImplementation(int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            ErrorReporter.report(CollectionUtils.messageWith(handle, "Invalid handle: "));
            return null;
        }
        return implementations.get(handle);
    }

    public static int link() {
        // Reuse a freed slot if there is one
        int handle = implementations.indexOf(null);
        // Handles stay stable because slots are only nulled by unlink, never removed, so other
        // indices never shift.
        if (handle < 0) {
            handle = implementations.size();
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(handle, implementationSupplier.get());
        }

        return handle;
    }

    public static void unlink(int handle) {
        // Handles outside the list are reported and leave the table unchanged.
        if (handle >= 0 && handle < implementations.size())
            implementations.set(handle, null);
        else
            ErrorReporter.report(CollectionUtils.messageWith(handle, "Invalid handle: "));
    }

    public static String getDefaultTimeZoneId(int handle) {
        return implementations.get(handle).getDefaultTimeZoneId();
    }
}
