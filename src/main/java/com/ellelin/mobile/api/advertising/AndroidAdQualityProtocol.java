/*
 * Bridges native callers to Java AdQualityProtocol instances through integer handles. link() takes
 * a new implementation from the Supplier installed by initialize(), stores it in a shared
 * synchronized list and returns its index as the handle. Later calls pass that handle back, and
 * unlink() clears the slot for reuse. Arguments arrive as byte arrays decoded by the read/convert
 * helpers. Results go back to native code through NativeAdQualityListener, whose pointer pair
 * identifies the native callback target.
 */
package com.ellelin.mobile.api.advertising;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AndroidAdQualityProtocol extends ObjectMapper {
    public interface Supplier {
        AdQualityProtocol get();
    }

    private static Supplier implementationSupplier;

    /**
     * Encoding is a null flag (true means null) followed by the ordinal, so ALREADY_INITIALIZED is
     * written as false then 4. Reordering the enum changes what the receiver decodes.
     */
    private static void writeAdQualityErrorTypes(final AdQualityErrorTypes value, MemoryOutputStream stream)
    {
        if (value == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);

            stream.writeInt(value.ordinal());
        }
    }

    private static byte[] convert_AdQualityErrorTypes_To_ByteArray(final AdQualityErrorTypes value) {
        MemoryOutputStream out = new MemoryOutputStream();
        writeAdQualityErrorTypes(value, out);
        return out.getByteArray();
    }

    /**
     * Reads a leading null flag, then fields in a fixed order: three strings, four booleans, two
     * strings. The sender must write exactly this sequence.
     */
    private static AdvertisingConfig readAdvertisingConfig(final DataInputStream stream) throws IOException {
        if (stream.readBoolean()) {
            return null;
        }

        AdvertisingConfig obj = new AdvertisingConfig();
        obj.setAppId(readString(stream));
        obj.setSegment(readString(stream));
        obj.setUserId(readString(stream));
        obj.setChildDirected(stream.readBoolean());
        obj.setTestSuiteEnabled(stream.readBoolean());
        obj.setLogging(stream.readBoolean());
        obj.setAdAutoRequesting(stream.readBoolean());
        obj.setRewardedPlacementName(readString(stream));
        obj.setInterstitialPlacementName(readString(stream));
        return obj;
    }

    private static AdvertisingConfig convert_ByteArray_To_AdvertisingConfig(final byte[] value) {
        // A truncated array makes DataInputStream throw EOFException, which is an IOException and
        // is rethrown here unchecked.
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(value))) {
            return AndroidAdQualityProtocol.readAdvertisingConfig(in);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static AdQualityProtocol getImplementation(int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }

        return implementations.get(handle);
    }

    public static native void AdQualityListener_onInitSuccess(long handle, long id);
    public static native void AdQualityListener_onInitFailed(long handle, long id, byte[] argError, String argErrorText);

    public static void initAdQuality(int handle, byte[] argConfig, long handleListener, long idListener) {
        AdvertisingConfig config = convert_ByteArray_To_AdvertisingConfig(argConfig);
        NativeAdQualityListener listener = new NativeAdQualityListener(handleListener, idListener);
        // Unlike getImplementation, this indexes the list directly. An out-of-range handle
        // surfaces as IndexOutOfBoundsException, and an unlinked one as a call on a null
        // reference.
        implementations.get(handle).initAdQuality(config, listener);
    }

    public static void setGdprConsent(int handle, boolean argConsent) {
        implementations.get(handle).setGdprConsent(argConsent);
    }

    private static class NativeAdQualityListener implements AdQualityListener {
        private final long pointer;
        private final long ctxPointer;

        NativeAdQualityListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        /**
         * Equality and hash depend only on the two pointer values, so two wrappers created for the
         * same native listener compare equal.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof NativeAdQualityListener
                    && pointer == ((NativeAdQualityListener)obj).pointer
                    && ctxPointer == ((NativeAdQualityListener)obj).ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        public void onInitFailed(final AdQualityErrorTypes argError,final String argErrorText) {
            // The error is encoded on the calling thread; only the native call is handed to
            // RenderingThreadRunner.
            final byte[] errorTypeBytes = AndroidAdQualityProtocol.convert_AdQualityErrorTypes_To_ByteArray(argError);

            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidAdQualityProtocol.AdQualityListener_onInitFailed(pointer, ctxPointer, errorTypeBytes, argErrorText);
                }
            });
        }

        public void onInitSuccess() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidAdQualityProtocol.AdQualityListener_onInitSuccess(pointer, ctxPointer);
                }
            });
        }
    }

    private static List<AdQualityProtocol> implementations = Collections.synchronizedList(new ArrayList<AdQualityProtocol>());

    public static void initialize(Supplier supplier) {
        implementationSupplier = supplier;
    }

    public static synchronized int link() {
        // Reuses the lowest freed slot before growing the list, and initialize() must have run
        // first or implementationSupplier is null. Example: with slots [A, null, C], link() fills
        // index 1 and returns 1. With no null slot it appends and returns the old size.
        int freeRef = implementations.indexOf(null);

        if (freeRef < 0) {
            freeRef = implementations.size();
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(freeRef, implementationSupplier.get());

        }

        return freeRef;
    }

    public static void unlink(int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }

        // Sets the slot to null rather than removing it, so every other handle keeps its index.
        implementations.set(handle, null);
    }
}
