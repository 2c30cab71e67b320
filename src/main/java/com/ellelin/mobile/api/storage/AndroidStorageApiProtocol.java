/*
 * Keeps one static list of StorageApiProtocol instances whose indices serve as handles for native
 * code. initialize must run first to set the supplier. link then asks the supplier for a new
 * instance and returns its slot, unlink clears the slot, and each static accessor forwards to the
 * instance at the handle. All state is static, so every caller shares one table.
 */
package com.ellelin.mobile.api.storage;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ErrorReporter;

/**
 * Static bridge between native code and StorageApiProtocol instances. Native code gets an int
 * handle from link() and passes it to every call; unlink nulls a slot, so handles never shift.
 */
public final class AndroidStorageApiProtocol {
    /**
     * Produces the instance that each link() stores.
     */
    public interface Supplier {
        StorageApiProtocol get();
    }

    private static final List<StorageApiProtocol> implementations = CollectionUtils.newList();
    private static Supplier implementationSupplier;

    public static void initialize(Supplier supplier) {
        implementationSupplier = supplier;
    }

    public static StorageApiProtocol getImplementation(int handle) {
        // An out-of-range handle is reported and gives null; an unlinked slot inside the range
        // also gives null, without a report.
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
        // indexOf(null) finds the lowest freed slot: after linking 0, 1 and 2 and unlinking 1, the
        // next link returns 1 and the one after returns 3.
        int handle = implementations.indexOf(null);
        if (handle < 0) {
            handle = implementations.size();
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(handle, implementationSupplier.get());
        }
        return handle;
    }

    public static void unlink(int handle) {
        // The list never shrinks, so later handles keep their positions; unlinking the same handle
        // twice just writes null again.
        if (handle >= 0 && handle < implementations.size())
            implementations.set(handle, null);
        else
            ErrorReporter.report(CollectionUtils.messageWith(handle, "Invalid handle: "));
    }

    public static String getApkPath(int handle) {
        // The accessors check nothing, so callers must pass a live handle from link(): a handle
        // outside the list throws IndexOutOfBoundsException and an unlinked one throws
        // NullPointerException.
        return implementations.get(handle).getApkPath();
    }

    public static String getCacheDir(int handle) {
        return implementations.get(handle).getCacheDir();
    }

    public static String getExternalFilesDir(int handle) {
        return implementations.get(handle).getExternalFilesDir();
    }

    public static long getFreeSpace(int handle, String dirPath) {
        return implementations.get(handle).getFreeSpace(dirPath);
    }

    public static String getSDCardDir(int handle) {
        return implementations.get(handle).getSDCardDir();
    }

    public static boolean isCacheDirAvailable(int handle) {
        return implementations.get(handle).isCacheDirAvailable();
    }

    public static boolean isExternalFilesDirAvailable(int handle) {
        return implementations.get(handle).isExternalFilesDirAvailable();
    }

    public static boolean isSDCardDirAvailable(int handle) {
        return implementations.get(handle).isSDCardDirAvailable();
    }
}
