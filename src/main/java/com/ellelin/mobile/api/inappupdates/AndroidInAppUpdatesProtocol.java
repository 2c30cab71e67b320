/*
 * Connects native code to a Java in-app updates backend through integer handles. Native code calls
 * link() to get a handle into a static table of backends made by the Supplier given to
 * initialize(). The other static entry points take that handle as `self`, look up the backend, and
 * wrap the native pointer pair in a listener or callback object before delegating to it. When the
 * backend calls back, those objects serialize any enum or record argument to bytes, using a
 * leading null flag, and hand a Runnable to RenderingThreadRunner that invokes the matching native
 * method with the same pointer pair. initialize() must run before the first link(), and unlink()
 * frees a handle's slot so a later link() can reuse it.
 */
package com.ellelin.mobile.api.inappupdates;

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

public final class AndroidInAppUpdatesProtocol extends ObjectMapper {
    /**
     * Handle table: a handle is an index into this list, and a null entry is a slot freed by
     * unlink() that link() can fill again.
     */
    private static List<InAppUpdatesProtocol> implementations = CollectionUtils.newList();
    /**
     * Set by initialize() and read by every link(); link() calls get() on it, so a link() before
     * initialize() throws NullPointerException.
     */
    private static Supplier implementationSupplier;

    public interface Supplier {
        InAppUpdatesProtocol get();
    }

    public static void initialize(Supplier supplier) {
        implementationSupplier = supplier;
    }

    /**
     * Reuses the lowest freed slot before growing the table. For example, with [A, null, C] the
     * new backend goes to index 1 and 1 is returned; with [A, B, C] it is appended and 3, the size
     * before the add, is returned.
     */
    public static int link() {
        // indexOf(null) finds the first slot that unlink() cleared, or -1 when there is none.
        final int index = implementations.indexOf(null);
        if (index < 0) {
            final int handle = implementations.size();
            implementations.add(implementationSupplier.get());
            return handle;
        } else {
            implementations.set(index, implementationSupplier.get());
            return index;
        }
    }

    /**
     * An out-of-range handle is reported and yields null. An in-range handle that was unlinked
     * also yields null, but without a report.
     */
    public static InAppUpdatesProtocol getImplementation(int handle) {
        if (handle >= 0 && handle < implementations.size()) {
            return implementations.get(handle);
        } else {
            ErrorReporter.report(CollectionUtils.concat(handle, "Invalid handle: "));
            return null;
        }
    }

    /**
     * The slot is cleared instead of removed so the indexes, and so the handles, of all later
     * entries stay valid.
     */
    public static void unlink(int handle) {
        if (handle >= 0 && handle < implementations.size()) {
            implementations.set(handle, null);
        } else {
            ErrorReporter.report(CollectionUtils.concat(handle, "Invalid handle: "));
        }
    }

    // Nullable values are written with a leading flag that is true when the value is null.
    private static void writeInteger(Integer object,
                                    MemoryOutputStream stream) {
        // The null flag comes first so a reader can tell an absent value before reading any
        // payload.
        if (object == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(object);
        }
    }

    /**
     * Enums are written as their ordinal, so the constant order of each enum is part of the byte
     * format; reordering constants changes what an encoded value means to the reader.
     */
    private static void writePlayInstallErrorCode(PlayInstallErrorCode object,
                                                  MemoryOutputStream stream) {
        if (object == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(object.ordinal());
        }
    }

    /**
     * Field order here is the wire order: bytes downloaded, error code, total bytes, install
     * status, update type. The native reader must read them in exactly this sequence, and each
     * nested enum carries its own null flag.
     */
    private static void writePlayInstallState(PlayInstallState object,
                                              MemoryOutputStream stream) {
        if (object == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeLong(object.getBytesDownloaded());
            writePlayInstallErrorCode(object.getInstallErrorCode(), stream);
            stream.writeLong(object.getTotalBytesToDownload());
            writePlayInstallStatus(object.getPlayInstallStatus(), stream);
            writePlayUpdateType(object.getPlayUpdateType(), stream);
        }
    }

    /**
     * Writes ten fields after the outer flag. Version code, byte counts, both allowed flags and
     * update priority are written bare, while the three enums and the staleness days each carry
     * their own null flag, because writeInteger and the enum writers add one.
     */
    private static void writePlayAppUpdateInfo(PlayAppUpdateInfo object,
                                              MemoryOutputStream stream) {
        if (object == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(object.getAvailableVersionCode());
            stream.writeLong(object.getBytesDownloaded());
            stream.writeLong(object.getTotalBytesToDownload());
            stream.writeBoolean(object.getFlexibleUpdateAllowed());
            stream.writeBoolean(object.getImmediateUpdateAllowed());
            writePlayInstallStatus(object.getPlayInstallStatus(), stream);
            writePlayUpdateAvailability(object.getPlayUpdateAvailability(), stream);
            writePlayUpdateType(object.getInAppUpdateType(), stream);
            stream.writeInt(object.getUpdatePriority());
            writeInteger(object.getClientVersionStalenessDays(), stream);
        }
    }

    private static void writePlayInstallStatus(PlayInstallStatus object,
                                              MemoryOutputStream stream) {
        if (object == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(object.ordinal());
        }
    }

    private static void writePlayUpdateAvailability(PlayUpdateAvailability object,
                                              MemoryOutputStream stream) {
        if (object == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(object.ordinal());
        }
    }

    private static void writePlayUpdateType(PlayUpdateType object,
                                              MemoryOutputStream stream) {
        if (object == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(object.ordinal());
        }
    }

    /**
     * Each conversion uses a fresh stream holding one value, so the returned array starts with
     * that value's null flag.
     */
    private static byte[] convert_PlayUpdateType_To_ByteArray(PlayUpdateType object) {
        final MemoryOutputStream stream = new MemoryOutputStream();
        writePlayUpdateType(object, stream);
        return stream.getByteArray();
    }

    /**
     * Mirrors writePlayUpdateType: a true flag means null; otherwise the int is an index into
     * values(). An index outside that range throws ArrayIndexOutOfBoundsException.
     */
    private static PlayUpdateType readPlayUpdateType(DataInputStream stream) throws IOException {
        if (stream.readBoolean()) {
            return null;
        } else {
            return PlayUpdateType.values()[stream.readInt()];
        }
    }

    /**
     * try-with-resources closes the stream. A buffer too short for the flag or the int raises an
     * IOException, which is logged and returns null, the same result as an encoded null.
     */
    private static PlayUpdateType convert_ByteArray_To_PlayUpdateType(byte[] buffer) {
        try (final DataInputStream stream = new DataInputStream(new ByteArrayInputStream(buffer))) {
            return readPlayUpdateType(stream);
        } catch (IOException e) {
            GlExceptionLogger.log(e);
            return null;
        }
    }

    private static byte[] convert_PlayAppUpdateInfo_To_ByteArray(PlayAppUpdateInfo object) {
        final MemoryOutputStream stream = new MemoryOutputStream();
        writePlayAppUpdateInfo(object, stream);
        return stream.getByteArray();
    }

    private static byte[] convert_PlayInstallState_To_ByteArray(PlayInstallState object) {
        final MemoryOutputStream stream = new MemoryOutputStream();
        writePlayInstallState(object, stream);
        return stream.getByteArray();
    }

    /**
     * Public so the listener classes below, which are static nested types, can reach the
     * serializers.
     */
    public static byte[] serializeAppUpdateInfo(PlayAppUpdateInfo info) {
        return convert_PlayAppUpdateInfo_To_ByteArray(info);
    }

    public static byte[] serializeInstallState(PlayInstallState object) {
        return convert_PlayInstallState_To_ByteArray(object);
    }

    public static byte[] serializeUpdateType(PlayUpdateType type) {
        return convert_PlayUpdateType_To_ByteArray(type);
    }

    /**
     * Wraps a native callback identified by the pointer and ctxPointer pair and forwards each
     * start-update outcome to the matching native method.
     */
    public static class NativeStartUpdateListener implements StartUpdateListener {
        private final long pointer;
        private final long ctxPointer;
        public NativeStartUpdateListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }
        /**
         * Two wrappers are equal exactly when both pointers match, so a wrapper rebuilt from the
         * same native pair equals the original.
         */
        @Override
        public boolean equals(Object otherObject) {
            if (otherObject instanceof NativeStartUpdateListener) {
                final NativeStartUpdateListener other = (NativeStartUpdateListener) otherObject;
                return this.pointer == other.pointer && this.ctxPointer == other.ctxPointer;
            }
            return false;
        }
        @Override
        public int hashCode() {
            // Consistent with equals, since it is derived only from the two pointers that equals
            // compares.
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }
        @Override
        public void onFailed(PlayUpdateType playUpdateType) {
            // The enum is converted to bytes on the calling thread, so the Runnable captures only
            // the byte array and the pointers.
            final byte[] l_playUpdateType = serializeUpdateType(playUpdateType);

            // The native call is made from the Runnable given to RenderingThreadRunner, not
            // directly in this method.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidInAppUpdatesProtocol.StartUpdateListener_onFailed(
                        pointer,
                        ctxPointer,
                        l_playUpdateType
                        );
                }
            });
        }
        @Override
        public void onNeedToRequestAppUpdateInfo(PlayUpdateType playUpdateType) {
            final byte[] l_playUpdateType = serializeUpdateType(playUpdateType);

            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidInAppUpdatesProtocol.StartUpdateListener_onNeedToRequestAppUpdateInfo(
                        pointer,
                        ctxPointer,
                        l_playUpdateType
                        );
                }
            });
        }
        @Override
        public void onPlayUpdateTypeIsNotAllowed(PlayUpdateType playUpdateType) {
            final byte[] l_playUpdateType = serializeUpdateType(playUpdateType);

            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidInAppUpdatesProtocol.StartUpdateListener_onPlayUpdateTypeIsNotAllowed(
                        pointer,
                        ctxPointer,
                        l_playUpdateType
                        );
                }
            });
        }
        @Override
        public void onSuccess(PlayUpdateType playUpdateType) {
            final byte[] l_playUpdateType = serializeUpdateType(playUpdateType);

            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidInAppUpdatesProtocol.StartUpdateListener_onSuccess(
                        pointer,
                        ctxPointer,
                        l_playUpdateType
                        );
                }
            });
        }
    }
    /**
     * Called from native code. `self` must be a live handle from link(): there is no range check
     * here, so a bad index makes List.get throw and an unlinked slot causes NullPointerException.
     */
    public static void startUpdate(int self,
                    byte[] playUpdateType,
                    long pointer,
                    long ctxPointer) {
        // This is null when the bytes encode null or cannot be decoded.
        final PlayUpdateType unmarshalledPlayUpdateType = convert_ByteArray_To_PlayUpdateType(playUpdateType);
        // A new wrapper is created on each call, so each native pointer pair gets its own listener
        // object.
        final StartUpdateListener listener = new NativeStartUpdateListener(pointer, ctxPointer);
        implementations.get(self).startUpdate(unmarshalledPlayUpdateType, listener);
    }
    /**
     * The native side receives its own pointer pair back along with the serialized update type,
     * which uses the layout written by writePlayUpdateType.
     */
    public static native void StartUpdateListener_onFailed(
            long pointer,
            long ctxptr,
            byte[] l_playUpdateType
            );
    public static native void StartUpdateListener_onNeedToRequestAppUpdateInfo(
            long pointer,
            long ctxptr,
            byte[] l_playUpdateType
            );
    public static native void StartUpdateListener_onPlayUpdateTypeIsNotAllowed(
            long pointer,
            long ctxptr,
            byte[] l_playUpdateType
            );
    public static native void StartUpdateListener_onSuccess(
            long pointer,
            long ctxptr,
            byte[] l_playUpdateType
            );
    /**
     * Forwards the result of an update-info request to native code, keyed by the same pointer pair
     * as the other wrappers.
     */
    public static class NativeRequestAppUpdateInfoListener implements RequestAppUpdateInfoListener {
        private final long pointer;
        private final long ctxPointer;
        public NativeRequestAppUpdateInfoListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }
        @Override
        public boolean equals(Object otherObject) {
            if (otherObject instanceof NativeRequestAppUpdateInfoListener) {
                final NativeRequestAppUpdateInfoListener other = (NativeRequestAppUpdateInfoListener) otherObject;
                return this.pointer == other.pointer && this.ctxPointer == other.ctxPointer;
            }
            return false;
        }
        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }
        /**
         * The error string is passed to native code as is, with no null flag or byte encoding.
         */
        @Override
        public void onFailure(String error) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidInAppUpdatesProtocol.RequestAppUpdateInfoListener_onFailure(
                        pointer,
                        ctxPointer,
                        error
                        );
                }
            });
        }
        @Override
        public void onSuccess(PlayAppUpdateInfo inAppUpdateInfo) {
            // A null info becomes a one-flag array. Otherwise the array holds the full field
            // sequence from writePlayAppUpdateInfo.
            final byte[] l_inAppUpdateInfo = serializeAppUpdateInfo(inAppUpdateInfo);

            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidInAppUpdatesProtocol.RequestAppUpdateInfoListener_onSuccess(
                        pointer,
                        ctxPointer,
                        l_inAppUpdateInfo
                        );
                }
            });
        }
    }
    /**
     * Delegates with a new listener wrapping the native pair. `self` has the same live-handle
     * precondition as in startUpdate.
     */
    public static void requestAppUpdateInfo(int self,
                    long pointer,
                    long ctxPointer) {
        final RequestAppUpdateInfoListener listener = new NativeRequestAppUpdateInfoListener(pointer, ctxPointer);
        implementations.get(self).requestAppUpdateInfo(listener);
    }
    /**
     * Gets the error string straight from onFailure.
     */
    public static native void RequestAppUpdateInfoListener_onFailure(
            long pointer,
            long ctxptr,
            String error);
    /**
     * Gets bytes in the layout produced by writePlayAppUpdateInfo.
     */
    public static native void RequestAppUpdateInfoListener_onSuccess(
            long pointer,
            long ctxptr,
            byte[] l_inAppUpdateInfo
            );
    /**
     * Carries a single boolean back to native code, so nothing needs serializing.
     */
    public static class NativeResumeImmediateUpdateOnAppStartCallback implements ResumeImmediateUpdateOnAppStartCallback {
        private final long pointer;
        private final long ctxPointer;
        public NativeResumeImmediateUpdateOnAppStartCallback(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }
        @Override
        public boolean equals(Object otherObject) {
            if (otherObject instanceof NativeResumeImmediateUpdateOnAppStartCallback) {
                final NativeResumeImmediateUpdateOnAppStartCallback other = (NativeResumeImmediateUpdateOnAppStartCallback) otherObject;
                return this.pointer == other.pointer && this.ctxPointer == other.ctxPointer;
            }
            return false;
        }
        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }
        @Override
        public void onResult(boolean isResumed) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidInAppUpdatesProtocol.ResumeImmediateUpdateOnAppStartCallback_onResult(
                        pointer,
                        ctxPointer,
                        isResumed
                        );
                }
            });
        }
    }
    /**
     * `self` must be a live handle, as in startUpdate.
     */
    public static void resumeImmediateUpdateOnAppStart(int self,
                    long pointer,
                    long ctxPointer) {
        final ResumeImmediateUpdateOnAppStartCallback callback = new NativeResumeImmediateUpdateOnAppStartCallback(pointer, ctxPointer);
        implementations.get(self).resumeImmediateUpdateOnAppStart(callback);
    }
    public static native void ResumeImmediateUpdateOnAppStartCallback_onResult(
            long pointer,
            long ctxptr,
            boolean isResumed
            );
    /**
     * Takes no native pointers because no result is reported back through this call.
     */
    public static void installFlexibleUpdate(int self) {
            implementations.get(self).installFlexibleUpdate();
    }
    /**
     * Forwards every install-state update to native code as serialized PlayInstallState bytes.
     */
    public static class NativeInstallStateListener implements InstallStateListener {
        private final long pointer;
        private final long ctxPointer;
        public NativeInstallStateListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }
        @Override
        public boolean equals(Object otherObject) {
            if (otherObject instanceof NativeInstallStateListener) {
                final NativeInstallStateListener other = (NativeInstallStateListener) otherObject;
                return this.pointer == other.pointer && this.ctxPointer == other.ctxPointer;
            }
            return false;
        }
        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }
        @Override
        public void onStateUpdated(PlayInstallState installState) {
            // A null state becomes a one-flag array; otherwise the array holds the five fields in
            // writePlayInstallState order.
            final byte[] l_installState = serializeInstallState(installState);

            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidInAppUpdatesProtocol.InstallStateListener_onStateUpdated(
                        pointer,
                        ctxPointer,
                        l_installState
                        );
                }
            });
        }
    }
    /**
     * The wrapper passed here is what the backend keeps; only a wrapper equal to it can later
     * unregister it.
     */
    public static void registerInstallStateListener(int self,
                    long pointer,
                    long ctxPointer) {
        final InstallStateListener listener = new NativeInstallStateListener(pointer, ctxPointer);
        implementations.get(self).registerInstallStateListener(listener);
    }
    public static native void InstallStateListener_onStateUpdated(
            long pointer,
            long ctxptr,
            byte[] l_installState
            );
    /**
     * Builds a new wrapper from the same pointer pair. Because equals and hashCode depend only on
     * that pair, it matches the one made at registration for a backend that finds listeners by
     * equality.
     */
    public static void unregisterInstallStateListener(int self,
                    long pointer,
                    long ctxPointer) {
        final InstallStateListener listener = new NativeInstallStateListener(pointer, ctxPointer);
        implementations.get(self).unregisterInstallStateListener(listener);
    }
    /**
     * Forwards six argument-free user-action events; each passes only the pointer pair to its
     * native method.
     */
    public static class NativeUserActionsListener implements UserActionsListener {
        private final long pointer;
        private final long ctxPointer;
        public NativeUserActionsListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }
        @Override
        public boolean equals(Object otherObject) {
            if (otherObject instanceof NativeUserActionsListener) {
                final NativeUserActionsListener other = (NativeUserActionsListener) otherObject;
                return this.pointer == other.pointer && this.ctxPointer == other.ctxPointer;
            }
            return false;
        }
        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }
        @Override
        public void onFailureFlexibleUpdate() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidInAppUpdatesProtocol.UserActionsListener_onFailureFlexibleUpdate(
                        pointer,
                        ctxPointer
                        );
                }
            });
        }
        @Override
        public void onFailureImmediateUpdate() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidInAppUpdatesProtocol.UserActionsListener_onFailureImmediateUpdate(
                        pointer,
                        ctxPointer
                        );
                }
            });
        }
        @Override
        public void onUserAcceptedToInstallFlexibleUpdate() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidInAppUpdatesProtocol.UserActionsListener_onUserAcceptedToInstallFlexibleUpdate(
                        pointer,
                        ctxPointer
                        );
                }
            });
        }
        @Override
        public void onUserAcceptedToInstallImmediateUpdate() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidInAppUpdatesProtocol.UserActionsListener_onUserAcceptedToInstallImmediateUpdate(
                        pointer,
                        ctxPointer
                        );
                }
            });
        }
        @Override
        public void onUserDeclinedToInstallFlexibleUpdate() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidInAppUpdatesProtocol.UserActionsListener_onUserDeclinedToInstallFlexibleUpdate(
                        pointer,
                        ctxPointer
                        );
                }
            });
        }
        @Override
        public void onUserDeclinedToInstallImmediateUpdate() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidInAppUpdatesProtocol.UserActionsListener_onUserDeclinedToInstallImmediateUpdate(
                        pointer,
                        ctxPointer
                        );
                }
            });
        }
    }
    /**
     * Pairs with unregisterUserActionsListener, which must be called with the same pointer and
     * ctxPointer values to match this listener.
     */
    public static void registerUserActionsListener(int self,
                    long pointer,
                    long ctxPointer) {
        final UserActionsListener listener = new NativeUserActionsListener(pointer, ctxPointer);
        implementations.get(self).registerUserActionsListener(listener);
    }
    /**
     * Each of these native methods receives only the pair supplied at registration.
     */
    public static native void UserActionsListener_onFailureFlexibleUpdate(
            long pointer,
            long ctxptr
            );
    public static native void UserActionsListener_onFailureImmediateUpdate(
            long pointer,
            long ctxptr
            );
    public static native void UserActionsListener_onUserAcceptedToInstallFlexibleUpdate(
            long pointer,
            long ctxptr
            );
    public static native void UserActionsListener_onUserAcceptedToInstallImmediateUpdate(
            long pointer,
            long ctxptr
            );
    public static native void UserActionsListener_onUserDeclinedToInstallFlexibleUpdate(
            long pointer,
            long ctxptr
            );
    public static native void UserActionsListener_onUserDeclinedToInstallImmediateUpdate(
            long pointer,
            long ctxptr
            );
    /**
     * Relies on the same pointer-pair equality as unregisterInstallStateListener to find the
     * listener built at registration.
     */
    public static void unregisterUserActionsListener(int self,
                    long pointer,
                    long ctxPointer) {
        final UserActionsListener listener = new NativeUserActionsListener(pointer, ctxPointer);
        implementations.get(self).unregisterUserActionsListener(listener);
    }
}
