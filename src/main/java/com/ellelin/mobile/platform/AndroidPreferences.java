/*
 * Keeps a static table of Preferences objects indexed by handle. initialize stores the supplier,
 * link asks it for a new object and stores it, and each accessor forwards to the object at the
 * given handle. The table and the supplier are shared static state, and no method here takes a
 * lock.
 */
package com.ellelin.mobile.platform;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ErrorReporter;

/**
 * Bridge the engine calls for its preferences. Native code gets an int handle from link() and
 * passes it to every call; unlink nulls a slot, so handles never shift.
 */
public final class AndroidPreferences {
    public interface Supplier {
        Preferences get();
    }

    /**
     * The handle table: the index is the handle, and a null entry is a freed handle waiting for
     * reuse.
     */
    private static List<Preferences> implementations = CollectionUtils.newList();
    private static Supplier implementationSupplier;

    public static void initialize(Supplier supplier) {
        implementationSupplier = supplier;
    }

    public static Preferences getImplementation(int handle) {
        // A freed slot passes this check, so null comes back for it without a report; only an
        // out-of-range handle is reported.
        if (handle < 0 || handle >= implementations.size()) {
            ErrorReporter.report(CollectionUtils.messageWith(handle, "Invalid handle: "));
            return null;
        }
        return implementations.get(handle);
    }

    /**
     * Throws NullPointerException before initialize; a freed slot is reused before the list grows.
     */
    public static int link() {
        // indexOf(null) picks the lowest freed slot: after link gives 0, 1 and 2 and unlink(1)
        // runs, the next link returns 1.
        int handle = implementations.indexOf(null);
        if (handle < 0) {
            // The size is read before the add, so it equals the index the new entry lands at.
            handle = implementations.size();
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(handle, implementationSupplier.get());
        }
        return handle;
    }

    public static void unlink(int handle) {
        // Unlinking a slot that is already free sets null again and reports nothing.
        if (handle >= 0 && handle < implementations.size())
            implementations.set(handle, null);
        else
            ErrorReporter.report(CollectionUtils.messageWith(handle, "Invalid handle: "));
    }

    public static boolean getBoolean(int handle, String key, boolean defValue) {
        // These accessors skip the range check, so an out-of-range handle throws
        // IndexOutOfBoundsException and a freed one throws NullPointerException.
        return implementations.get(handle).getBoolean(key, defValue);
    }

    public static String getString(int handle, String key, String defaultValue) {
        return implementations.get(handle).getString(key, defaultValue);
    }

    public static void putBoolean(int handle, String key, boolean val) {
        implementations.get(handle).putBoolean(key, val);
    }

    public static void putString(int handle, String key, String val) {
        implementations.get(handle).putString(key, val);
    }

    public static void remove(int handle, String key) {
        implementations.get(handle).remove(key);
    }
}
