/*
 * Static bridge that lets native code reach Java GCommerceProtocol implementations through integer
 * handles. initialize stores a supplier and must run before link, which asks it for an
 * implementation and stores it in a shared static list, reusing the first slot freed by unlink.
 * openOffer looks the handle up and wraps the native pointer pair in a NativeIGCommerceListener,
 * whose callbacks call back into native methods through a RenderingThreadRunner.
 */
package com.ellelin.mobile.api.gcommerce;

import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ErrorReporter;

public final class AndroidGCommerceProtocol {

    public interface Supplier {
        GCommerceProtocol get();
    };

    public static void initialize(Supplier implementationSupplier) {
        AndroidGCommerceProtocol.implementationSupplier = implementationSupplier;
    }

    public static int link() {
        // Reuses the first freed slot, e.g. with handles 0, 1, 2 and 1 unlinked, the next link
        // returns 1.
        int handle = implementations.indexOf(null);
        if (handle < 0) {
            handle = implementations.size();
            implementations.add(implementationSupplier.get());
        } else
            implementations.set(handle, implementationSupplier.get());
        return handle;
    }

    /**
     * The slot is nulled rather than removed so the other handles keep their indexes.
     */
    public static void unlink(int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            // An out-of-range handle is reported and ignored rather than thrown.
            ErrorReporter.report(CollectionUtils.concat(handle, "Invalid handle: "));
            return;
        }
        implementations.set(handle, null);
    }

    public static GCommerceProtocol getImplementation(int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            ErrorReporter.report(CollectionUtils.concat(handle, "Invalid handle: "));
            return null;
        }
        // Returns null for a handle that was unlinked.
        return implementations.get(handle);
    }

    public static native void IGCommerceListener_onPurchased(long pointer, long ctxPointer);
    public static native void IGCommerceListener_onError(long pointer, long ctxPointer, String error);

    private static List<GCommerceProtocol> implementations = CollectionUtils.newList();
    private static Supplier implementationSupplier;


    public static
    void openOffer(
        int handle,
        String url,
        long pointer,
        long ctxPointer
    ) {
        final NativeIGCommerceListener listener = new NativeIGCommerceListener(pointer, ctxPointer);
        // The handle is not checked here, so it must come from link and must not have been
        // unlinked.
        implementations.get(handle).openOffer(
            url,
            listener
        );
    }

    /**
     * Carries the native pointer pair for one openOffer call and compares equal to another
     * listener with the same pair.
     */
    public static class NativeIGCommerceListener implements IGCommerceListener {

        public NativeIGCommerceListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        private static long getCtxPointer(NativeIGCommerceListener object) {
            return object.ctxPointer;
        }

        private static long getPointer(NativeIGCommerceListener object) {
            return object.pointer;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeIGCommerceListener) {
                NativeIGCommerceListener other = (NativeIGCommerceListener) o;
                return pointer == other.pointer && ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // XOR of the two Long hashes, so equal pointer pairs always give equal hashes,
            // matching equals.
            int result = Long.valueOf(pointer).hashCode();
            result ^= Long.valueOf(ctxPointer).hashCode();
            return result;
        }

        @Override
        public void onError(String error) {
            // The native call is wrapped in a Runnable and handed to a new RenderingThreadRunner;
            // the pointers are read through the static getters inside it.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    IGCommerceListener_onError(getPointer(NativeIGCommerceListener.this), getCtxPointer(NativeIGCommerceListener.this), error);
                }
            });
        }

        @Override
        public void onPurchased() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    IGCommerceListener_onPurchased(getPointer(NativeIGCommerceListener.this), getCtxPointer(NativeIGCommerceListener.this));
                }
            });
        }

        private final long pointer;
        private final long ctxPointer;
    }
}
