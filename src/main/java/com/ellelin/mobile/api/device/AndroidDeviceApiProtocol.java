/*
 * Lets native code drive device services through int handles. initialize installs a Supplier, link
 * stores one implementation per handle, and each static entry point looks it up by handle and
 * forwards the call. Strings, ints and booleans pass through as they are; enums, display metrics
 * and the info map return as bytes, and setGameInterfaceOrientation decodes the one byte argument.
 * Listener arguments arrive as a pointer pair and are wrapped. When the implementation fires a
 * wrapper, it serializes the payload and hands a Runnable that calls the matching native method to
 * a new RenderingThreadRunner. Calls must run in order: initialize, then link, then entry points,
 * and unlink ends a handle.
 */
package com.ellelin.mobile.api.device;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.GlExceptionLogger;
import unnamed.ErrorReporter;

/**
 * Static bridge between native code and DeviceApiProtocol instances. Native code gets an int
 * handle from link() and passes it to every call; unlink nulls a slot, so handles never shift.
 */
public final class AndroidDeviceApiProtocol extends ObjectMapper {
    /**
     * Factory installed by initialize; link calls get() once per linked handle and stores whatever
     * it returns, so a null result leaves the slot looking free and the next link reuses it.
     */
    public interface Supplier {
        DeviceApiProtocol get();
    }

    /**
     * Index equals handle. Slots are set to null and never removed, which is what lets
     * indexOf(null) in link find freed handles.
     */
    private static final List<DeviceApiProtocol> implementations = CollectionUtils.newList();
    /**
     * Null until initialize; replacing it later affects only later link calls, and slots already
     * filled keep their implementations.
     */
    private static Supplier implementationSupplier;

    public static void initialize(Supplier supplier) {
        implementationSupplier = supplier;
    }

    /**
     * Out-of-range handles are reported through ErrorReporter and yield null instead of throwing;
     * an in-range slot freed by unlink also yields null, so callers get null in both cases.
     */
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
        // With slots [A, null, C], indexOf(null) is 1, so slot 1 is refilled and 1 returned; with
        // [A, B] nothing is free, the new implementation is appended and 2 returned.
        int handle = implementations.indexOf(null);
        if (handle < 0) {
            handle = implementations.size();
            // size() is read before add, so the returned handle is exactly the index the new entry
            // lands at.
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(handle, implementationSupplier.get());
        }
        return handle;
    }

    /**
     * Out-of-range handles are only reported, not thrown. Unlinking twice leaves the slot null
     * until link reuses it; a handle native code still uses after unlink makes the entry points
     * below throw NullPointerException.
     */
    public static void unlink(int handle) {
        if (handle >= 0 && handle < implementations.size())
            implementations.set(handle, null);
        else
            ErrorReporter.report(CollectionUtils.messageWith(handle, "Invalid handle: "));
    }

    // One static entry per protocol method (platform). Like the other bridges, these index the list
    // directly; listeners arrive as a pointer pair and equal each other by that pair.

    public static void addDisplayMetricsChangedListener(int handle, long pointer, long ctxPointer) {
        // Unlike getImplementation, there is no range check: List.get throws
        // IndexOutOfBoundsException for an out-of-range handle, and an unlinked slot gives
        // NullPointerException. The same holds for each entry point below.
        implementations.get(handle).addDisplayMetricsChangedListener(new NativeDisplayMetricsChangedListener(pointer, ctxPointer));
    }

    public static void addMediaVolumeStateListener(int handle, long pointer, long ctxPointer) {
        implementations.get(handle).addMediaVolumeStateListener(new NativeMediaVolumeStateListener(pointer, ctxPointer));
    }

    public static void exit(int handle) {
        implementations.get(handle).exit();
    }

    public static String getABI(int handle) {
        return implementations.get(handle).getABI();
    }

    public static String getAppVersion(int handle) {
        return implementations.get(handle).getAppVersion();
    }

    public static String getDefaultLanguage(int handle) {
        return implementations.get(handle).getDefaultLanguage();
    }

    public static String getDeviceId(int handle) {
        return implementations.get(handle).getDeviceId();
    }

    public static byte[] getDisplayMetricsData(int handle) {
        // A null DisplayMetricsData becomes the true flag alone, so any reader must check the flag
        // before reading fields.
        return serializeDisplayMetricsData(implementations.get(handle).getDisplayMetricsData());
    }

    public static byte[] getFormFactor(int handle) {
        // Null from the implementation travels as the flag alone; otherwise the DeviceFormFactor
        // ordinal, so the enum order must match on the reading side.
        return serializeEnum(implementations.get(handle).getFormFactor());
    }

    public static byte[] getGameInterfaceOrientation(int handle) {
        return serializeEnum(implementations.get(handle).getGameInterfaceOrientation());
    }

    public static byte[] getInfo(int handle) {
        // The map overload goes through the inherited ObjectMapper conversion, while the key
        // overload below returns its String without encoding.
        return convert_StringToStringMap_To_ByteArray(implementations.get(handle).getInfo());
    }

    public static String getInfo(int handle, String key, String safeDefault) {
        return implementations.get(handle).getInfo(key, safeDefault);
    }

    public static String getInstallSource(int handle) {
        return implementations.get(handle).getInstallSource();
    }

    public static String getLocale(int handle) {
        return implementations.get(handle).getLocale();
    }

    public static String getTimeZone(int handle) {
        return implementations.get(handle).getTimeZone();
    }

    public static int getTimeZoneRawOffset(int handle) {
        return implementations.get(handle).getTimeZoneRawOffset();
    }

    public static boolean isMediaVolumeListenerAvailable(int handle) {
        return implementations.get(handle).isMediaVolumeListenerAvailable();
    }

    public static boolean isMediaVolumeOn(int handle) {
        return implementations.get(handle).isMediaVolumeOn();
    }

    public static void removeDeviceOrientationListener(int handle, long pointer, long ctxPointer) {
        // A fresh wrapper stands in for the one passed to setDeviceOrientationListener; it matches
        // only through equals and hashCode on the pointer pair, so set with (5, 9) and remove with
        // (5, 9) refer to the same listener.
        implementations.get(handle).removeDeviceOrientationListener(new NativeDeviceOrientationListener(pointer, ctxPointer));
    }

    public static void removeDisplayMetricsChangedListener(int handle, long pointer, long ctxPointer) {
        implementations.get(handle).removeDisplayMetricsChangedListener(new NativeDisplayMetricsChangedListener(pointer, ctxPointer));
    }

    public static void removeMediaVolumeStateListener(int handle, long pointer, long ctxPointer) {
        implementations.get(handle).removeMediaVolumeStateListener(new NativeMediaVolumeStateListener(pointer, ctxPointer));
    }

    public static void setAsymmetricLandscapeInsetsEnabled(int handle, boolean enabled) {
        implementations.get(handle).setAsymmetricLandscapeInsetsEnabled(enabled);
    }

    public static void setDeviceOrientationListener(int handle, long pointer, long ctxPointer) {
        implementations.get(handle).setDeviceOrientationListener(new NativeDeviceOrientationListener(pointer, ctxPointer));
    }

    /** Null when the bytes encode null or cannot be read. */
    public static void setGameInterfaceOrientation(int handle, byte[] orientation) {
        // Starts as null so a failed read still forwards null instead of skipping the call.
        Orientation value = null;
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(orientation))) {
            // DataInputStream reads one byte for the flag and four big-endian bytes for the
            // ordinal: {0, 0, 0, 0, 1} gives Orientation.values()[1], LANDSCAPE, and {1} gives
            // null. An ordinal outside the enum throws ArrayIndexOutOfBoundsException, which this
            // catch does not cover.
            value = in.readBoolean() ? null : Orientation.values()[in.readInt()];
        } catch (IOException e) {
            // Truncated input raises EOFException, an IOException, so it is logged and value stays
            // null.
            GlExceptionLogger.logException(e);
        }
        // Sits after the try block, so the implementation is called even when decoding failed.
        implementations.get(handle).setGameInterfaceOrientation(value);
    }

    public static void setGameLoadingStage(int handle, int stage) {
        implementations.get(handle).setGameLoadingStage(stage);
    }

    /** A null flag, then the ordinal. */
    public static byte[] serializeEnum(Enum<?> value) {
        MemoryOutputStream out = new MemoryOutputStream();
        // The flag is written for every value, so readers consume it before the ordinal, as
        // setGameInterfaceOrientation does.
        out.writeBoolean(value == null);
        if (value != null) {
            // ordinal() ties the bytes to declaration order: reordering an enum changes what the
            // other side decodes.
            out.writeInt(value.ordinal());
        }
        return out.getByteArray();
    }

    /** A null flag, then width, height, dpi, density and the safe area top, bottom, left, right. */
    public static byte[] serializeDisplayMetricsData(DisplayMetricsData data) {
        MemoryOutputStream out = new MemoryOutputStream();
        out.writeBoolean(data == null);
        if (data != null) {
            // Write order is the layout, and a reader must follow it. density is the only float
            // and comes fourth after the flag; reordering or inserting a write breaks decoding.
            out.writeInt(data.getWidth());
            out.writeInt(data.getHeight());
            out.writeInt(data.getDpi());
            out.writeFloat(data.getDensity());
            out.writeInt(data.getSafeAreaTop());
            out.writeInt(data.getSafeAreaBottom());
            out.writeInt(data.getSafeAreaLeft());
            out.writeInt(data.getSafeAreaRight());
        }
        return out.getByteArray();
    }

    /** The pointer pair of a native listener; two wrappers of one pair are equal. */
    private abstract static class NativeListener {
        final long pointer;
        final long ctxPointer;

        NativeListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            // Comparing getClass() rather than using instanceof keeps wrappers of different
            // listener kinds apart even when they share a pointer pair.
            return o != null && o.getClass() == getClass()
                    && ((NativeListener) o).pointer == pointer && ((NativeListener) o).ctxPointer == ctxPointer;
        }

        @Override
        public int hashCode() {
            // XOR of both hashes keeps hashCode consistent with equals; pairs (a, b) and (b, a)
            // collide, but equals still tells them apart.
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }
    }

    public static class NativeDisplayMetricsChangedListener extends NativeListener implements DisplayMetricsChangedListener {
        public NativeDisplayMetricsChangedListener(long pointer, long ctxPointer) {
            super(pointer, ctxPointer);
        }

        @Override
        public void onDisplayMetricsChanged(DisplayMetricsData displayMetrics) {
            // Serialized before scheduling, on whatever thread the implementation fires from, so
            // the Runnable captures fixed bytes rather than the mutable DisplayMetricsData.
            final byte[] data = serializeDisplayMetricsData(displayMetrics);
            // The native call happens when RenderingThreadRunner runs the Runnable, not during
            // onDisplayMetricsChanged; each event gets a new runner.
            new RenderingThreadRunner().run(() -> DisplayMetricsChangedListener_onDisplayMetricsChanged(pointer, ctxPointer, data));
        }
    }

    public static class NativeMediaVolumeStateListener extends NativeListener implements MediaVolumeStateListener {
        public NativeMediaVolumeStateListener(long pointer, long ctxPointer) {
            super(pointer, ctxPointer);
        }

        @Override
        public void onMediaVolumeStateChanged(boolean isMediaVolumeOn) {
            // The boolean needs no encoding and is captured as it is.
            new RenderingThreadRunner().run(() -> MediaVolumeStateListener_onMediaVolumeStateChanged(pointer, ctxPointer, isMediaVolumeOn));
        }
    }

    public static class NativeDeviceOrientationListener extends NativeListener implements DeviceOrientationListener {
        public NativeDeviceOrientationListener(long pointer, long ctxPointer) {
            super(pointer, ctxPointer);
        }

        @Override
        public void onDeviceOrientationChanged(Orientation oldOrientation, Orientation newOrientation) {
            // Both values use serializeEnum's layout, so either orientation may be null.
            final byte[] oldValue = serializeEnum(oldOrientation);
            final byte[] newValue = serializeEnum(newOrientation);
            new RenderingThreadRunner().run(() -> DeviceOrientationListener_onDeviceOrientationChanged(pointer, ctxPointer, oldValue, newValue));
        }
    }

    /**
     * Implemented in native code; each receives back the pointer pair its wrapper was built with.
     */
    public static native void DisplayMetricsChangedListener_onDisplayMetricsChanged(long pointer, long ctxPointer, byte[] displayMetrics);

    public static native void MediaVolumeStateListener_onMediaVolumeStateChanged(long pointer, long ctxPointer, boolean isMediaVolumeOn);

    public static native void DeviceOrientationListener_onDeviceOrientationChanged(long pointer, long ctxPointer, byte[] oldOrientation, byte[] newOrientation);
}
