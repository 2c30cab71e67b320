/*
 * Keeps a static table of date formatters addressed by integer handles. link builds a formatter
 * through the supplier stored by initialize and returns its index. format passes epoch
 * milliseconds to the formatter at that index, and unlink clears the slot for reuse. initialize
 * must run before link, since link calls the stored supplier.
 */
package com.ellelin.mobile.utils.time;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ErrorReporter;

public final class AndroidSimpleDateFormatProtocol {
    public interface Supplier {
        SimpleDateFormatProtocol get(String pattern, String localeLanguage, String localeCountry, String localeVariant);
    }

    private static List<SimpleDateFormatProtocol> implementations = CollectionUtils.newList();
    private static Supplier implementationSupplier;

    public static void initialize(Supplier supplier) {
        implementationSupplier = supplier;
    }

    /**
     * An out-of-range handle is reported and yields null; an unlinked slot inside the range also
     * yields null.
     */
    public static SimpleDateFormatProtocol getImplementation(int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            ErrorReporter.report(CollectionUtils.messageWith(handle, "Invalid handle: "));
            return null;
        }
        return implementations.get(handle);
    }

    public static int link(String pattern, String localeLanguage, String localeCountry, String localeVariant) {
        // Reuse a freed slot if there is one
        int handle = implementations.indexOf(null);
        // For example, with slots [A, null, C], indexOf finds 1 and the new formatter replaces
        // that null; with no null slot the handle is the current size, here 3, and the list grows.
        if (handle < 0) {
            handle = implementations.size();
            implementations.add(implementationSupplier.get(pattern, localeLanguage, localeCountry, localeVariant));
        } else {
            implementations.set(handle, implementationSupplier.get(pattern, localeLanguage, localeCountry, localeVariant));
        }

        return handle;
    }

    public static void unlink(int handle) {
        if (handle >= 0 && handle < implementations.size())
            implementations.set(handle, null);
        else
            ErrorReporter.report(CollectionUtils.messageWith(handle, "Invalid handle: "));
    }

    public static String format(int handle, long milliseconds) {
        return implementations.get(handle).format(milliseconds);
    }
}
