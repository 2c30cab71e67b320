/*
 * Keeps logger instances in a static list addressed by integer handles, and routes each static
 * debug, info, warn or error call to the instance at its handle. initialize sets the supplier,
 * link asks it for a new instance and returns that slot's index, and unlink clears the slot so a
 * later link can reuse it. The state is static and not synchronized.
 */
package com.ellelin.mobile.api.logging;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ErrorReporter;

public final class AndroidLoggingApiProtocol {

    /**
     * Set by initialize, and must be set before the first link.
     */
    private static Supplier implementationSupplier;
    private static List<LoggingApiProtocol> implementations = CollectionUtils.newList();

    public static void debug(int handle, String tag, String message) {
        // Reads the slot without a range check, so the handle must come from link and must not
        // have been unlinked.
        LoggingApiProtocol impl = implementations.get(handle);
        impl.debug(tag, message);
    }

    public static void error(int handle, String tag, String message) {
        LoggingApiProtocol impl = implementations.get(handle);
        impl.error(tag, message);
    }

    /**
     * Unlike the logging methods, this checks the range: a bad handle is reported and null is
     * returned.
     */
    public static LoggingApiProtocol getImplementation(int handle) {
        if(handle < 0 || handle >= implementations.size()) {
            ErrorReporter.report("Invalid handle: " + handle);
            return null;
        }

        return implementations.get(handle);
    }

    public static void info(int handle, String tag, String message) {
        LoggingApiProtocol impl = implementations.get(handle);
        impl.info(tag, message);
    }

    public static void initialize(Supplier impl) {
        implementationSupplier = impl;
    }

    public static int link() {
        // The first cleared slot is reused. For example, with slots [A, null, B], link fills slot
        // 1 and returns 1.
        int freeHandle = implementations.indexOf(null);
        if(freeHandle < 0) {
            freeHandle = implementations.size();
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(freeHandle, implementationSupplier.get());
        }

        return freeHandle;
    }

    public static void unlink(int handle) {
        if(handle < 0 || handle >= implementations.size()) {
            ErrorReporter.report("Invalid handle: " + handle);
            return;
        }

        // The slot is set to null rather than removed, so the indices of the other handles do not
        // shift.
        implementations.set(handle, null);
    }

    public static void warn(int handle, String tag, String message) {
        LoggingApiProtocol impl = implementations.get(handle);
        impl.warn(tag, message);
    }

    public interface Supplier {
        LoggingApiProtocol get();
    }
}
