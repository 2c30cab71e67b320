/*
 * Keeps a static table of AltPaymentProtocol implementations addressed by integer handles, and
 * carries purchase-page requests and their outcomes between native code and Java. initialize must
 * set the supplier before link is called, since link asks it for each new implementation. unlink
 * frees a slot by nulling it, so a later link reuses the lowest free index. openPurchasePage wraps
 * the native pointer pair in a listener whose callbacks reach the native IAltPaymentListener_
 * functions through a RenderingThreadRunner.
 */
package com.ellelin.mobile.api.altpayment;

import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ErrorReporter;

public final class AndroidAltPaymentProtocol {
    public interface  Supplier {
        AltPaymentProtocol get();
    }

    /**
     * A native listener is identified by its pointer pair, so two wrappers made from the same pair
     * compare equal and hash alike.
     */
    public static class NativeIAltPaymentListener implements IAltPaymentListener {
        private final long pointer;
        private final long ctxPointer;

        public NativeIAltPaymentListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeIAltPaymentListener) {
                NativeIAltPaymentListener listener = (NativeIAltPaymentListener) o;
                return pointer == listener.pointer && ctxPointer == listener.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int hash = Long.hashCode(pointer);
            return Long.hashCode(ctxPointer) ^ hash;
        }

        @Override
        public void onError() {
            (new RenderingThreadRunner()).run(new Runnable() {
                public void run() {
                    IAltPaymentListener_onError(pointer, ctxPointer);
                }
            });
        }

        @Override
        public void onPurchased() {
            (new RenderingThreadRunner()).run(new Runnable() {
                public void run() {
                    IAltPaymentListener_onPurchased(pointer, ctxPointer);
                }
            });
        }
    }

    private static List<AltPaymentProtocol> implementations = CollectionUtils.newArrayList();
    private static Supplier implementationSupplier;

    public static void initialize(Supplier supplier)
    {
        implementationSupplier = supplier;
    }

    public static int link() {
        // indexOf(null) finds the first freed slot. With slots [a, null, c] the new implementation
        // goes to handle 1; with no null the list grows and the handle is the old size, e.g. 3.
        int handle = implementations.indexOf(null);
        if (handle < 0) {
            handle = implementations.size();
            implementations.add(implementationSupplier.get());
            return handle;
        }

        implementations.set(handle, implementationSupplier.get());
        return handle;
    }

    public static void unlink(int handle) {
        if (handle >= 0 && handle < implementations.size()) {
            implementations.set(handle, null);
        } else {
            ErrorReporter.report(CollectionUtils.concat(handle, "Invalid handle: "));
        }
    }

    public static AltPaymentProtocol getImplementation(int handle) {
        if (handle >= 0 && handle < implementations.size()) {
            return implementations.get(handle);
        } else {
            ErrorReporter.report(CollectionUtils.concat(handle, "Invalid handle: "));
            // Callers get null both for an out-of-range handle and for an unlinked slot, but only
            // the out-of-range case is reported.
            return null;
        }
    }

    public static void openPurchasePage(int handle, String url, long pointer, long ctxPointer) {
        NativeIAltPaymentListener listener = new NativeIAltPaymentListener(pointer, ctxPointer);
        implementations.get(handle).openPurchasePage(url, listener);
    }

    public static native void IAltPaymentListener_onError(long pointer, long ctxPointer);
    public static native void IAltPaymentListener_onPurchased(long pointer, long ctxPointer);
}
