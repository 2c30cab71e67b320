/*
 * Keeps minigames implementations in a static handle list and routes calls from native code to
 * them. link fills a cleared slot or appends one, unlink clears a slot, and preloadResources and
 * startMiniGame index straight into the list. startMiniGame wraps a pair of native pointers in a
 * listener whose callbacks call back into native code through RenderingThreadRunner. Error values
 * cross that boundary as a byte array.
 */
package com.ellelin.mobile.api.minigames;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ErrorReporter;

public final class AndroidMiniGamesProtocol extends ObjectMapper {

    private static Supplier implementationSupplier;
    /**
     * With the supplier from AndroidMiniGamesInitializer, every slot holds the same object.
     */
    private static List<MiniGamesProtocol> implementations = CollectionUtils.newList();

    public static void initialize(Supplier impl) {
        implementationSupplier = impl;
    }

    public static MiniGamesProtocol getImplementation(int handle) {
        if(handle < 0 || handle >= implementations.size()) {
            ErrorReporter.report("Invalid handle: " + handle);
            return null;
        }

        return implementations.get(handle);
    }

    public static int link() {
        // Reuses the first cleared slot, or appends when none is free. With slots [X, null], link
        // returns 1.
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

        // The slot is cleared rather than removed, so other handles keep their indices.
        implementations.set(handle, null);
    }

    public static void preloadResources(int handle, String url) {
        // No range check here: the handle must be live.
        MiniGamesProtocol impl = implementations.get(handle);
        impl.preloadResources(url);
    }

    public static void startMiniGame(int handle, String url, long pointer, long ctxPointer) {
        // A new wrapper is made for each start. It does not own the pointers; it only passes them
        // back on each callback.
        IResultListener listener = new NativeIResultListener(pointer, ctxPointer);
        MiniGamesProtocol impl = implementations.get(handle);
        impl.startMiniGame(url, listener);
    }

    public interface Supplier {
        MiniGamesProtocol get();
    }

    /**
     * Forwards each outcome to native code together with the stored pointer pair.
     */
    public static class NativeIResultListener implements IResultListener {
        private final long pointer;
        private final long ctxPointer;

        public NativeIResultListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object object) {
            if (object instanceof NativeIResultListener) {
                NativeIResultListener listener = (NativeIResultListener)object;

                // Two wrappers are equal when both pointers match, whichever call created them.
                return pointer == listener.pointer && ctxPointer == listener.ctxPointer;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // XOR of the two long hashes. It is consistent with equals, but swapping pointer and
            // ctxPointer gives the same hash.
            int result = Long.hashCode(pointer);
            result ^= Long.hashCode(ctxPointer);
            return result;
        }

        @Override
        public void onError(MiniGamesError error, String message, String warning) {
            // The error is serialized on the calling thread, and the lambda captures only the
            // bytes.
            final byte[] errorBytes = miniGamesErrorToBytes(error);
            // The native call is handed to RenderingThreadRunner instead of being made on the
            // thread that delivered the result.
            new RenderingThreadRunner().run(() -> IResultListener_onError(pointer, ctxPointer, errorBytes, message, warning));
        }

        @Override
        public void onLose(String warning) {
            new RenderingThreadRunner().run(() -> IResultListener_onLose(pointer, ctxPointer, warning));
        }

        @Override
        public void onWin(String warning) {
            new RenderingThreadRunner().run(() -> IResultListener_onWin(pointer, ctxPointer, warning));
        }
    }

    public static native void IResultListener_onWin(long pointer, long ctxPointer, String warning);

    public static native void IResultListener_onError(long pointer, long ctxPointer, byte[] errorBytes, String message, String warning);

    public static native void IResultListener_onLose(long pointer, long ctxPointer, String warning);

    /**
     * Writes a null flag first and then the ordinal only when the value is present. For example,
     * NATIVE_MINI_GAMES_ERROR is written as false followed by 1, and null as true alone.
     */
    private static void writeMiniGamesError(MiniGamesError value, MemoryOutputStream memoryOutputStream) {
        if(value == null) {
            memoryOutputStream.writeBoolean(true);
        } else {
            memoryOutputStream.writeBoolean(false);
            memoryOutputStream.writeInt(value.ordinal());
        }
    }

    public static byte[] miniGamesErrorToBytes(MiniGamesError value) {
        return convert_MiniGamesError_To_ByteArray(value);
    }

    /**
     * A fresh stream for each call, returning exactly the bytes writeMiniGamesError wrote.
     */
    private static byte[] convert_MiniGamesError_To_ByteArray(MiniGamesError value) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeMiniGamesError(value, stream);
        return stream.getByteArray();
    }

}
