package com.ellelin.mobile.api.device;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ErrorReporter;

/**
 * Static bridge between native code and DeviceApiProtocol instances. Native code gets an int
 * handle from link() and passes it to every call; unlink nulls a slot, so handles never shift.
 */
public final class AndroidDeviceApiProtocol {
    public interface Supplier {
        DeviceApiProtocol get();
    }

    private static final List<DeviceApiProtocol> implementations = CollectionUtils.newList();
    private static Supplier implementationSupplier;

    public static void initialize(Supplier supplier) {
        implementationSupplier = supplier;
    }

    public static DeviceApiProtocol getImplementation(int handle) {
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
        if (handle >= 0 && handle < implementations.size())
            implementations.set(handle, null);
        else
            ErrorReporter.report(CollectionUtils.messageWith(handle, "Invalid handle: "));
    }
}
