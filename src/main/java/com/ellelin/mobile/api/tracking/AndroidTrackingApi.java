package com.ellelin.mobile.api.tracking;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.api.tracking.agerange.AgeRangeApi;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

/**
 * Bridge between native code and the age range lookup. BaseActivity.doOnPreCreate calls
 * initialize, which builds the AgeRangeApi for the activity; native code then calls the static
 * methods with a callback pointer pair, which is handed back unchanged on the matching native
 * callback. Enums cross the boundary as a null flag followed by the ordinal.
 */
public final class AndroidTrackingApi extends ObjectMapper {

    /**
     * Stays null until initialize runs.
     */
    private static AgeRangeApi ageRangeApi;

    private AndroidTrackingApi() {
    }

    /**
     * Each call replaces the previous AgeRangeApi with one bound to this activity.
     */
    public static void initialize(BaseActivity activity) {
        ageRangeApi = new AgeRangeApi(activity);
    }

    public static void checkAgeRangeAvailability(final long pointer, final long ctxPointer) {
        ageRangeApi.checkAgeRangeAvailability(new NativeAgeRangeAvailabilityHandler(pointer, ctxPointer));
    }

    public static void requestAgeRange(final long pointer, final long ctxPointer) {
        ageRangeApi.requestAgeRange(new NativeRequestAgeRangeHandler(pointer, ctxPointer));
    }

    private static byte[] serializeEnum(final Enum<?> value) {
        final MemoryOutputStream stream = new MemoryOutputStream();
        if (value == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(value.ordinal());
        }
        return stream.getByteArray();
    }

    // Callbacks

    public static native void AgeRangeAvailabilityHandler_onSuccess(long pointer, long ctxPointer, boolean isAvailable);

    public static native void AgeRangeAvailabilityHandler_onFailure(long pointer, long ctxPointer, byte[] error, String message);

    public static native void RequestAgeRangeHandler_onSuccess(long pointer, long ctxPointer, byte[] responseType, Integer lowerAge, Integer upperAge, String source);

    public static native void RequestAgeRangeHandler_onFailure(long pointer, long ctxPointer, byte[] error, String message);

    /**
     * Forwards the availability result to native code on the rendering thread.
     */
    public static class NativeAgeRangeAvailabilityHandler implements AgeRangeAvailabilityHandler {
        private final long pointer, ctxPointer;

        public NativeAgeRangeAvailabilityHandler(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public void onSuccess(final boolean isAvailable) {
            new RenderingThreadRunner().run(() -> AgeRangeAvailabilityHandler_onSuccess(pointer, ctxPointer, isAvailable));
        }

        @Override
        public void onFailure(final AgeRangeError error, final String message) {
            final byte[] value = serializeEnum(error);
            new RenderingThreadRunner().run(() -> AgeRangeAvailabilityHandler_onFailure(pointer, ctxPointer, value, message));
        }
    }

    /**
     * Forwards the age range result to native code on the rendering thread.
     */
    public static class NativeRequestAgeRangeHandler implements RequestAgeRangeHandler {
        private final long pointer, ctxPointer;

        public NativeRequestAgeRangeHandler(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public void onSuccess(final AgeRangeResponseType responseType, final Integer lowerAge, final Integer upperAge, final String source) {
            final byte[] value = serializeEnum(responseType);
            new RenderingThreadRunner().run(() -> RequestAgeRangeHandler_onSuccess(pointer, ctxPointer, value, lowerAge, upperAge, source));
        }

        @Override
        public void onFailure(final AgeRangeError error, final String message) {
            final byte[] value = serializeEnum(error);
            new RenderingThreadRunner().run(() -> RequestAgeRangeHandler_onFailure(pointer, ctxPointer, value, message));
        }
    }
}
