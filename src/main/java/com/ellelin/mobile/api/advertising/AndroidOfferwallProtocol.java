/*
 * Lets callers drive pluggable Java offerwall implementations through integer handles. A caller
 * gets a handle from link(), then passes it to the static forwarding methods. Those methods look
 * the implementation up in a shared static list and delegate to it. Config and user segment arrive
 * as byte arrays, which DataInputStream readers decode into OfferwallConfig and
 * OfferwallUserSegment. Results go back through Native*Listener wrappers that hold two native
 * longs and pass them, with the callback's arguments, to matching native methods via a
 * RenderingThreadRunner. initialize must supply a Supplier before the first link call.
 */
package com.ellelin.mobile.api.advertising;

import com.ellelin.mobile.api.advertising.offerwall.OfferwallConfig;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallInitListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallRequestListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallShowListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallUserIdListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallUserSegment;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ErrorReporter;
import unnamed.GlExceptionLogger;

public final class AndroidOfferwallProtocol extends ObjectMapper {

    /**
     * Decodes the whole encoded config. An IOException, such as one from a truncated array, is
     * logged and becomes a null result, which init hands to the implementation unchanged.
     */
    private static OfferwallConfig convert_ByteArray_To_OfferwallConfig(byte[] data) {
        try (DataInputStream is = new DataInputStream(new ByteArrayInputStream(data))) {
            return readOfferwallConfig(is);
        } catch (IOException e) {
            GlExceptionLogger.log(e);
            return null;
        }
    }

    /**
     * Same decode-or-null handling as the config converter, for a single user segment.
     */
    private static OfferwallUserSegment convert_ByteArray_To_OfferwallUserSegment(byte[] data) {
        try (DataInputStream is = new DataInputStream(new ByteArrayInputStream(data))) {
            return readOfferwallUserSegment(is);
        } catch (IOException e) {
            GlExceptionLogger.log(e);
            return null;
        }
    }

    /**
     * Set by initialize and called by link for every new handle, so it must be set first or link
     * fails with a NullPointerException.
     */
    private static Supplier implementationSupplier;
    /**
     * The position in this list is the handle. Unlinked slots hold null and link reuses them, so
     * the list never shrinks and live handles keep their positions.
     */
    private static List<OfferwallProtocol> implementations = CollectionUtils.emptyMutableList();

    /**
     * The only lookup that range-checks: an out-of-range handle is reported and yields null. A
     * handle that was unlinked but is still in range returns null without a report.
     */
    public static OfferwallProtocol getImplementation(int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            ErrorReporter.report(CollectionUtils.concat(handle, "Invalid handle: "));
            return null;
        }
        return implementations.get(handle);
    }

    public static void initialize(Supplier supplier) {
        implementationSupplier = supplier;
    }

    /**
     * Hands out a handle for a fresh implementation and reuses the lowest null slot first.
     * Example: with slots [A, null, C], indexOf(null) is 1, so slot 1 gets the new object and 1 is
     * returned. With [A, B] there is no null, so the object is appended and 2 is returned.
     */
    public static int link() {
        int ret = implementations.indexOf(null);
        if (ret < 0) {
            ret = implementations.size();
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(ret, implementationSupplier.get());
        }
        return ret;
    }

    /**
     * Frees a handle by nulling its slot instead of removing it, because removal would shift every
     * later entry and change their handles. Out-of-range handles are reported and ignored.
     */
    public static void unlink(int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            ErrorReporter.report(CollectionUtils.concat(handle, "Invalid handle: "));
            return;
        }
        implementations.set(handle, null);
    }

    /**
     * Like the other forwarding methods below, this indexes the list directly without
     * getImplementation's range check, so handle must come from link and must not have been
     * unlinked. The listener built from pointer and ctxPointer reports the outcome back to native
     * code.
     */
    public static void init(int handle, byte[] encodedConfig, final long pointer, final long ctxPointer) {
        OfferwallConfig config = convert_ByteArray_To_OfferwallConfig(encodedConfig);
        OfferwallInitListener listener = new NativeOfferwallInitListener(pointer, ctxPointer);
        implementations.get(handle).init(config, listener);
    }

    public static boolean isOfferwallReady(int handle, final String placementName) {
        return implementations.get(handle).isOfferwallReady(placementName);
    }

    /**
     * A fresh listener is built per request. The result for the placement comes back through
     * OfferwallRequestListener_onSuccess or OfferwallRequestListener_onFailure with the same two
     * pointers.
     */
    public static void requestOfferwall(int handle, final String placementName, final long pointer, final long ctxPointer) {
        OfferwallRequestListener listener = new NativeOfferwallRequestListener(pointer, ctxPointer);
        implementations.get(handle).requestOfferwall(placementName, listener);
    }

    public static void setCcpaCompliance(int handle, boolean compliance) {
        implementations.get(handle).setCcpaCompliance(compliance);
    }

    public static void setGdprApplies(int handle, boolean gdprApplies) {
        implementations.get(handle).setGdprApplies(gdprApplies);
    }

    public static void setUserConsent(int handle, boolean grantConsent) {
        implementations.get(handle).setUserConsent(grantConsent);
    }

    /**
     * The outcome of setting the id reaches native code through NativeOfferwallUserIdListener,
     * carrying this call's pointer pair.
     */
    public static void setUserId(int handle, final String userId, final long pointer, final long ctxPointer) {
        OfferwallUserIdListener listener = new NativeOfferwallUserIdListener(pointer, ctxPointer);
        implementations.get(handle).setUserId(userId, listener);
    }

    /**
     * A segment that fails to decode, or that was encoded as null, reaches the implementation as
     * null.
     */
    public static void setUserSegment(int handle, byte[] encodedSegment) {
        OfferwallUserSegment segment = convert_ByteArray_To_OfferwallUserSegment(encodedSegment);
        implementations.get(handle).setUserSegment(segment);
    }

    /**
     * A closed or not-ready result for this placement is routed back with this call's pointer
     * pair.
     */
    public static void showOfferwall(int handle, final String placementName, final long pointer, final long ctxPointer) {
        OfferwallShowListener listener = new NativeOfferwallShowListener(pointer, ctxPointer);
        implementations.get(handle).showOfferwall(placementName, listener);
    }

    /**
     * Native entry points: each receives the pointer pair its listener was built with, so native
     * code can route the result. The listener wrappers below are their only callers in this class.
     */
    public static native void OfferwallInitListener_onFailure(long pointer, long ctxPointer, String errorMessage);

    public static native void OfferwallInitListener_onSuccess(long pointer, long ctxPointer);

    public static native void OfferwallInitListener_onWarning(long pointer, long ctxPointer, String warningMessage);

    public static native void OfferwallRequestListener_onFailure(long pointer, long ctxPointer, String placement, int errorCode, String errorMessage);

    public static native void OfferwallRequestListener_onSuccess(long pointer, long ctxPointer, String placement);

    public static native void OfferwallShowListener_onOfferwallClosed(long pointer, long ctxPointer, String placement);

    public static native void OfferwallShowListener_onOfferwallNotReady(long pointer, long ctxPointer, String placement);

    public static native void OfferwallUserIdListener_onSetUserIdFailure(long pointer, long ctxPointer, String errorMessage);

    public static native void OfferwallUserIdListener_onSetUserIdSuccess(long pointer, long ctxPointer);

    /**
     * Wire format: a boolean null flag (true means null and nothing more follows), then an int
     * count, then that many strings, each decoded by readString. Example: false, 2, s1, s2 gives a
     * two-element list; true alone gives null.
     */
    private static List<String> readListOfStrings(DataInputStream is) throws IOException {
        boolean isNull = is.readBoolean();
        if (isNull) {
            return null;
        }
        List<String> ret;
        int __len = is.readInt();
        ret = new ArrayList<>(__len);
        for (int __i = 0; __i < __len; __i++) {
            String __val;
            __val = readString(is);
            ret.add(__val);
        }
        return ret;
    }

    /**
     * Fields are read in a fixed order that must match the encoder: null flag, sdk key string,
     * user id string, child-directed boolean, under-age boolean, then the placement list with its
     * own null flag. A true null flag consumes one byte and returns null.
     */
    private static OfferwallConfig readOfferwallConfig(DataInputStream is) throws IOException {
        boolean isNull = is.readBoolean();
        if (isNull) {
            return null;
        }
        OfferwallConfig ret = new OfferwallConfig();
        String sdkKeyVal = readString(is);
        ret.setSdkKey(sdkKeyVal);
        String userIdVal = readString(is);
        ret.setUserId(userIdVal);
        // readBoolean returns a primitive that is autoboxed, so these Boolean values are never
        // null.
        Boolean tagForChildDirectedTreatmentVal = is.readBoolean();
        ret.setChildDirected(tagForChildDirectedTreatmentVal);
        Boolean tagForUnderAgeOfConsentVal = is.readBoolean();
        ret.setChildOrAgeUnknown(tagForUnderAgeOfConsentVal);
        List<String> placementsVal = readListOfStrings(is);
        ret.setPlacements(placementsVal);
        return ret;
    }

    /**
     * The int after the null flag indexes OfferwallUserSegment.values(), so it must be the
     * constant's ordinal. Reordering the enum changes what existing encoded data means.
     */
    private static OfferwallUserSegment readOfferwallUserSegment(DataInputStream is) throws IOException {
        boolean isNull = is.readBoolean();
        if (isNull) {
            return null;
        }
        OfferwallUserSegment ret;
        int __val = is.readInt();
        ret = OfferwallUserSegment.values()[__val];
        return ret;
    }

    /**
     * Holds the native pointer pair for one init call and forwards each callback to the matching
     * native method. Each callback wraps the native call in a Runnable that is run by a new
     * RenderingThreadRunner.
     */
    public static class NativeOfferwallInitListener implements OfferwallInitListener {

        public NativeOfferwallInitListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        /**
         * Static accessors let the anonymous Runnables read this instance's pair.
         */
        public static long getCtxPointer(NativeOfferwallInitListener instance) {
            return instance.ctxPointer;
        }

        public static long getPointer(NativeOfferwallInitListener instance) {
            return instance.pointer;
        }

        /**
         * Equality depends only on the pointer pair, so two wrappers built from the same pair are
         * interchangeable in sets and maps.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NativeOfferwallInitListener) {
                NativeOfferwallInitListener other = (NativeOfferwallInitListener) obj;
                return pointer == other.pointer && ctxPointer == other.ctxPointer;
            }
            return false;
        }

        /**
         * XOR of the two halves' hashes. A pair whose pointer and ctxPointer are equal hashes to
         * 0, because x ^ x is 0.
         */
        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        /**
         * errorMessage is final so that the anonymous Runnable can capture it.
         */
        @Override
        public void onFailure(final String errorMessage) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    OfferwallInitListener_onFailure(getPointer(NativeOfferwallInitListener.this), getCtxPointer(NativeOfferwallInitListener.this), errorMessage);
                }
            });
        }

        @Override
        public void onSuccess() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    OfferwallInitListener_onSuccess(getPointer(NativeOfferwallInitListener.this), getCtxPointer(NativeOfferwallInitListener.this));
                }
            });
        }

        @Override
        public void onWarning(final String warningMessage) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    OfferwallInitListener_onWarning(getPointer(NativeOfferwallInitListener.this), getCtxPointer(NativeOfferwallInitListener.this), warningMessage);
                }
            });
        }

        private final long pointer;
        private final long ctxPointer;
    }

    /**
     * Follows the same pattern as NativeOfferwallInitListener, for request results. onFailure also
     * forwards the integer error code unchanged.
     */
    public static class NativeOfferwallRequestListener implements OfferwallRequestListener {

        public NativeOfferwallRequestListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public static long getCtxPointer(NativeOfferwallRequestListener instance) {
            return instance.ctxPointer;
        }

        public static long getPointer(NativeOfferwallRequestListener instance) {
            return instance.pointer;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NativeOfferwallRequestListener) {
                NativeOfferwallRequestListener other = (NativeOfferwallRequestListener) obj;
                return pointer == other.pointer && ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onFailure(final String placement, final int errorCode, final String errorMessage) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    OfferwallRequestListener_onFailure(getPointer(NativeOfferwallRequestListener.this), getCtxPointer(NativeOfferwallRequestListener.this), placement, errorCode, errorMessage);
                }
            });
        }

        @Override
        public void onSuccess(final String placement) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    OfferwallRequestListener_onSuccess(getPointer(NativeOfferwallRequestListener.this), getCtxPointer(NativeOfferwallRequestListener.this), placement);
                }
            });
        }

        private final long pointer;
        private final long ctxPointer;
    }

    /**
     * Follows the same pattern for show results: closed and not-ready both pass the placement name
     * back to native code.
     */
    public static class NativeOfferwallShowListener implements OfferwallShowListener {

        public NativeOfferwallShowListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public static long getCtxPointer(NativeOfferwallShowListener instance) {
            return instance.ctxPointer;
        }

        public static long getPointer(NativeOfferwallShowListener instance) {
            return instance.pointer;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NativeOfferwallShowListener) {
                NativeOfferwallShowListener other = (NativeOfferwallShowListener) obj;
                return pointer == other.pointer && ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onOfferwallClosed(final String placement) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    OfferwallShowListener_onOfferwallClosed(getPointer(NativeOfferwallShowListener.this), getCtxPointer(NativeOfferwallShowListener.this), placement);
                }
            });
        }

        @Override
        public void onOfferwallNotReady(final String placement) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    OfferwallShowListener_onOfferwallNotReady(getPointer(NativeOfferwallShowListener.this), getCtxPointer(NativeOfferwallShowListener.this), placement);
                }
            });
        }

        private final long pointer;
        private final long ctxPointer;
    }

    /**
     * Follows the same pattern for the setUserId outcome. Failure carries a message; success
     * carries only the pointer pair.
     */
    public static class NativeOfferwallUserIdListener implements OfferwallUserIdListener {

        public NativeOfferwallUserIdListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public static long getCtxPointer(NativeOfferwallUserIdListener instance) {
            return instance.ctxPointer;
        }

        public static long getPointer(NativeOfferwallUserIdListener instance) {
            return instance.pointer;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NativeOfferwallUserIdListener) {
                NativeOfferwallUserIdListener other = (NativeOfferwallUserIdListener) obj;
                return pointer == other.pointer && ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onSetUserIdFailure(final String errorMessage) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    OfferwallUserIdListener_onSetUserIdFailure(getPointer(NativeOfferwallUserIdListener.this), getCtxPointer(NativeOfferwallUserIdListener.this), errorMessage);
                }
            });
        }

        @Override
        public void onSetUserIdSuccess() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    OfferwallUserIdListener_onSetUserIdSuccess(getPointer(NativeOfferwallUserIdListener.this), getCtxPointer(NativeOfferwallUserIdListener.this));
                }
            });
        }

        private final long pointer;
        private final long ctxPointer;
    }

    /**
     * Factory given to initialize. link calls get once per handle, so each handle gets its own
     * object unless the supplier returns a shared one.
     */
    public interface Supplier {

        OfferwallProtocol get();
    }
}
