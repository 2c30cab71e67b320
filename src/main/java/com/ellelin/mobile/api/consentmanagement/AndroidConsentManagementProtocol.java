/*
 * Keeps a static table of consent implementations, created by a supplier that initialize() must
 * set before the first link(). Each static forwarder looks up the implementation for the given
 * handle and converts the arguments. Enums cross as byte arrays of a null flag plus an int
 * ordinal. Native callback pointers are wrapped in handler objects, which pass results back
 * through RenderingThreadRunner.
 */
package com.ellelin.mobile.api.consentmanagement;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ErrorReporter;
import unnamed.GlExceptionLogger;

/**
 * Bridges native code and the Java ConsentManagementProtocol implementations. Native code keeps one
 * int handle per implementation from link() and passes it into every static call. Results travel
 * back through the Native* wrappers, which return the caller's pointer and ctxPointer unchanged.
 */
public final class AndroidConsentManagementProtocol extends ObjectMapper {

    /**
     * link() calls this on every use, so initialize() must run first or link() throws
     * NullPointerException.
     */
    private static Supplier implementationSupplier;
    /**
     * Indexed by handle; a slot freed by unlink() holds null until link() fills it again.
     */
    private static List<ConsentManagementProtocol> implementations = CollectionUtils.newList();

    public interface Supplier {
        ConsentManagementProtocol get();
    }

    /**
     * Replaces only the supplier; implementations that are already linked stay in the table
     * unchanged.
     */
    public static void initialize(Supplier implementationSupplier) {
        AndroidConsentManagementProtocol.implementationSupplier = implementationSupplier;
    }

    /**
     * Bounds-checked lookup: an out-of-range handle is reported and gives null, while an in-range
     * slot freed by unlink() also gives null but without a report.
     */
    public static ConsentManagementProtocol getImplementation(int handle) {
        if (handle >= 0 && handle < implementations.size()) {
            return implementations.get(handle);
        } else {
            ErrorReporter.report(CollectionUtils.concat(handle, "Invalid handle: "));
            return null;
        }
    }

    /**
     * Reuses the lowest freed slot before growing the list, and asks the supplier for a new
     * implementation either way. Example: table [A, null, C] yields handle 1 and keeps size 3,
     * while table [A, B] appends and yields 2.
     */
    public static int link() {
        int handle = implementations.indexOf(null);
        if (handle < 0) {
            handle = implementations.size();
            implementations.add(implementationSupplier.get());
            return handle;
        }
        implementations.set(handle, implementationSupplier.get());
        return handle;
    }

    /**
     * Frees the slot without shrinking the list, so every other handle keeps its index. Nothing is
     * called on the dropped implementation, and unlinking an already-freed slot just writes null
     * again.
     */
    public static void unlink(int handle) {
        if (handle >= 0 && handle < implementations.size()) {
            implementations.set(handle, null);
        } else {
            ErrorReporter.report(CollectionUtils.concat(handle, "Invalid handle: "));
        }
    }

    /**
     * A null flag, then the ordinal; an ordinal outside ConfigType reads as null.
     */
    private static ConfigType convert_ByteArray_To_ConfigType(byte[] value) {
        // Reads the same layout enumToByteArray writes. An array too short for the flag or the
        // four-byte int throws EOFException, which is an IOException, so it is logged and gives
        // null.
        try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(value))) {
            if (stream.readBoolean()) {
                return null;
            }
            int ordinal = stream.readInt();
            return ordinal >= 0 && ordinal < ConfigType.values().length ? ConfigType.values()[ordinal] : null;
        } catch (IOException e) {
            GlExceptionLogger.log(e);
            return null;
        }
    }

    /**
     * Writes the form convert_ByteArray_To_ConfigType reads: true alone for null, otherwise false
     * followed by the ordinal. Native code decodes by ordinal, so reordering an enum's constants
     * changes what it receives.
     */
    private static byte[] enumToByteArray(Enum<?> value) {
        MemoryOutputStream stream = new MemoryOutputStream();
        if (value == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(value.ordinal());
        }
        return stream.getByteArray();
    }

    /**
     * These forwarders index the list directly rather than through getImplementation. The handle
     * must therefore come from link() and not yet be unlinked; otherwise the list access or the
     * call on a null slot throws.
     */
    public static boolean consentRequiredAtLocation(int handle) {
        return implementations.get(handle).consentRequiredAtLocation();
    }

    public static String getAppliedSettingId(int handle) {
        return implementations.get(handle).getAppliedSettingId();
    }

    public static String getChoicesFor(int handle, String field) {
        return implementations.get(handle).getChoicesFor(field);
    }

    public static boolean getConsentForTemplateId(int handle, String id) {
        return implementations.get(handle).getConsentForTemplateId(id);
    }

    public static String getTcfConsentString(int handle) {
        return implementations.get(handle).getTcfConsentString();
    }

    public static void hidePresentedForm(int handle) {
        implementations.get(handle).hidePresentedForm();
    }

    public static boolean isAllVendorsAccepted(int handle) {
        return implementations.get(handle).isAllVendorsAccepted();
    }

    /**
     * A fresh wrapper per call holds native code's pointer pair; the implementation answers by
     * calling its onSuccess or onFailure.
     */
    public static void resetConsentState(int handle, long pointer, long ctxPointer) {
        implementations.get(handle).resetConsentState(new NativeConsentSetupHandler(pointer, ctxPointer));
    }

    public static void saveOptOutForCCPA(int handle, boolean optOut) {
        implementations.get(handle).saveOptOutForCCPA(optOut);
    }

    /**
     * The type arrives encoded and is decoded first, so a null flag, an unknown ordinal or a short
     * array reaches setup() as a null ConfigType.
     */
    public static void setup(int handle, byte[] type, String id, int debounceMillis, boolean debugMode, long pointer, long ctxPointer) {
        implementations.get(handle).setup(convert_ByteArray_To_ConfigType(type), id, debounceMillis, debugMode,
                new NativeConsentSetupHandler(pointer, ctxPointer));
    }

    public static boolean shouldCollectConsent(int handle) {
        return implementations.get(handle).shouldCollectConsent();
    }

    /**
     * Both form calls use the same wrapper type, so native code tells their dismissals apart only
     * by the pointers it passed.
     */
    public static void showConsentForm(int handle, boolean showDenyAll, long pointer, long ctxPointer) {
        implementations.get(handle).showConsentForm(showDenyAll, new NativeOnConsentFormDismissedCallback(pointer, ctxPointer));
    }

    public static void showSettingsForm(int handle, boolean showDenyAll, long pointer, long ctxPointer) {
        implementations.get(handle).showSettingsForm(showDenyAll, new NativeOnConsentFormDismissedCallback(pointer, ctxPointer));
    }

    /**
     * Implemented in native code. The pointer pair identifies the waiting native callback, and
     * enum arguments arrive in enumToByteArray's byte form.
     */
    public static native void ConsentSetupHandler_onSuccess(long pointer, long ctxPointer, boolean shouldCollectConsent, boolean consentRequiredAtLocation, String appliedSettingId);
    public static native void ConsentSetupHandler_onFailure(long pointer, long ctxPointer, byte[] error, String message);
    public static native void OnConsentFormDismissedCallback_onConsentFormDismissed(long pointer, long ctxPointer, boolean shouldCollectConsent, String appliedSettingId, byte[] userInteraction);

    public static class NativeConsentSetupHandler implements ConsentSetupHandler {
        private final long pointer;
        private final long ctxPointer;

        public NativeConsentSetupHandler(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        /**
         * Equality and hash depend only on the pointer pair, so two wrappers built for the same
         * native callback count as one in sets and maps.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeConsentSetupHandler) {
                NativeConsentSetupHandler other = (NativeConsentSetupHandler) o;
                return pointer == other.pointer && ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // XOR of the two hashes, so equal pairs always hash alike; a pair whose pointer equals
            // its ctxPointer hashes to 0.
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onSuccess(boolean shouldCollectConsent, boolean consentRequiredAtLocation, String appliedSettingId) {
            // The native call is passed to a RenderingThreadRunner rather than made directly; the
            // lambda captures the argument values as they are at this point.
            new RenderingThreadRunner().run(() -> ConsentSetupHandler_onSuccess(pointer, ctxPointer, shouldCollectConsent, consentRequiredAtLocation, appliedSettingId));
        }

        @Override
        public void onFailure(ConsentError error, String message) {
            // The enum is encoded before the lambda, so only a byte array crosses to native code;
            // a null error encodes as the null flag alone.
            byte[] l_error = enumToByteArray(error);
            new RenderingThreadRunner().run(() -> ConsentSetupHandler_onFailure(pointer, ctxPointer, l_error, message));
        }
    }

    public static class NativeOnConsentFormDismissedCallback implements OnConsentFormDismissedCallback {
        private final long pointer;
        private final long ctxPointer;

        public NativeOnConsentFormDismissedCallback(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeOnConsentFormDismissedCallback) {
                NativeOnConsentFormDismissedCallback other = (NativeOnConsentFormDismissedCallback) o;
                return pointer == other.pointer && ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onConsentFormDismissed(boolean shouldCollectConsent, String appliedSettingId, UserInteraction userInteraction) {
            // Encoded here, as in onFailure, so a null userInteraction reaches native code as the
            // null flag rather than as an ordinal.
            byte[] l_userInteraction = enumToByteArray(userInteraction);
            new RenderingThreadRunner().run(() -> OnConsentFormDismissedCallback_onConsentFormDismissed(pointer, ctxPointer, shouldCollectConsent, appliedSettingId, l_userInteraction));
        }
    }
}
