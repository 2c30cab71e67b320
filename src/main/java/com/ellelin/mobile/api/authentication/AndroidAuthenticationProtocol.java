/*
 * Connects callers that hold native function pointers to Java AuthenticationProtocol
 * implementations, using integer handles and a small binary encoding. initialize(Supplier)
 * registers a factory. link then builds an implementation and returns its slot index as the
 * handle. Each public entry point decodes the byte-encoded AuthenticationTypes, wraps its two long
 * pointers in a Native*Listener and forwards the call to the implementation at that handle. Each
 * listener serializes its result to bytes and runs the matching native callback through
 * RenderingThreadRunner. In the encoding, every value starts with a boolean null flag: enums then
 * carry their int ordinal, and lists carry an int count followed by their elements.
 */
package com.ellelin.mobile.api.authentication;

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

public final class AndroidAuthenticationProtocol extends ObjectMapper {
    /**
     * Stays null until initialize(Supplier) runs. link calls get() on it, so link throws
     * NullPointerException if it runs first.
     */
    private static Supplier implementationSupplier;

    /**
     * The list index is the handle. A null entry marks a slot freed by unlink, which link fills
     * again before it grows the list.
     */
    private static List<AuthenticationProtocol> implementations = CollectionUtils.newList();

    /**
     * The public serialize helpers let the nested listeners turn results into bytes before they
     * hand them to native code.
     */
    public static byte[] serializeAuthError(final AuthError o) {
        return convert_AuthError_To_ByteArray(o);
    }

    public static byte[] serializeCredentialState(final CredentialState o) {
        return convert_CredentialState_To_ByteArray(o);
    }

    public static byte[] serializeUserInfo(final UserInfo o) {
        return convert_UserInfo_To_ByteArray(o);
    }

    /**
     * Writes into a fresh MemoryOutputStream and returns its bytes. A null AuthError becomes only
     * the true null flag, with no ordinal after it.
     */
    private static byte[] convert_AuthError_To_ByteArray(final AuthError param) {
        final MemoryOutputStream stream = new MemoryOutputStream();
        writeAuthError(param, stream);
        return stream.getByteArray();
    }

    /**
     * Any IOException is logged and turns into a null type, so the implementation receives null
     * rather than the call failing. For example, an empty array makes readBoolean hit end of
     * stream.
     */
    private static AuthenticationTypes convert_ByteArray_To_AuthenticationTypes(final byte[] data) {
        try(DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data))) {
            return readAuthenticationTypes(stream);
        } catch(IOException e) {
            GlExceptionLogger.logException(e);
            return null;
        }
    }

    private static byte[] convert_CredentialState_To_ByteArray(final CredentialState param) {
        final MemoryOutputStream stream = new MemoryOutputStream();
        writeCredentialState(param, stream);
        return stream.getByteArray();
    }

    /**
     * A list holding only GOOGLE is written as false, 1 (the count), then false, 1 (GOOGLE's
     * ordinal).
     */
    private static byte[] convert_ListOfAuthenticationTypess_To_ByteArray(final List<AuthenticationTypes> param) {
        final MemoryOutputStream stream = new MemoryOutputStream();
        writeListOfAuthenticationTypess(param, stream);
        return stream.getByteArray();
    }

    private static byte[] convert_UserInfo_To_ByteArray(final UserInfo param) {
        final MemoryOutputStream stream = new MemoryOutputStream();
        writeUserInfo(param, stream);
        return stream.getByteArray();
    }

    /**
     * The handle must come from link and must not have been unlinked. Unlike getImplementation, it
     * is not range-checked here, so List.get throws for an out-of-range handle, and a freed slot
     * yields null.
     */
    public static byte[] getAvailableAuthentications(final int instanceHandle) {
        return convert_ListOfAuthenticationTypess_To_ByteArray(implementations.get(instanceHandle).getAvailableAuthentications());
    }

    /**
     * Only out-of-range handles are reported. A slot freed by unlink is in range, so it returns
     * null without a report.
     */
    public static AuthenticationProtocol getImplementation(final int handle) {
        if(handle >= 0 && handle < implementations.size())
            return implementations.get(handle);

        ErrorReporter.reportError(CollectionUtils.concat(handle, "Invalid handle: "));

        return null;
    }

    /**
     * Every pointer-taking entry point follows the same steps: decode the type, wrap the two longs
     * as the listener's pointer and ctxPointer, then forward. Both longs are passed back unchanged
     * on every native callback, whether it reports success or failure.
     */
    public static void getSignInCredentialState(final int instanceHandle, final byte[] type, final long onSuccessPointer, final long onFailPointer) {
        final AuthenticationTypes convertedType = convert_ByteArray_To_AuthenticationTypes(type);
        final SignInCredentialStateListener callback = new NativeSignInCredentialStateListener(onSuccessPointer, onFailPointer);
        implementations.get(instanceHandle).getSignInCredentialState(convertedType, callback);
    }

    /**
     * Reuses NativeSignInWithListener, so its results arrive through the same
     * SignInWithListener_onSuccess and onFail natives as signInWith.
     */
    public static void getUserInfo(final int instanceHandle, final byte[] type, final long onSuccessPointer, final long onFailPointer) {
        final AuthenticationTypes convertedType = convert_ByteArray_To_AuthenticationTypes(type);
        final SignInWithListener callback = new NativeSignInWithListener(onSuccessPointer, onFailPointer);
        implementations.get(instanceHandle).getUserInfo(convertedType, callback);
    }

    /**
     * This overload starts one linked implementation. It is distinct from initialize(Supplier),
     * which only stores the factory.
     */
    public static void initialize(final int instanceHandle, final long onInitializedPointer, final long onFailedPointer) {
        final AuthInitializationListener callback = new NativeAuthInitializationListener(onInitializedPointer, onFailedPointer);
        implementations.get(instanceHandle).initialize(callback);
    }

    /**
     * SignInAvailabilityListener reports only onComplete. onFailedPointer is just carried as
     * ctxPointer and returned with that single callback.
     */
    public static void isSignInAvailableWith(final int instanceHandle, final byte[] type, final long onCompletePointer, final long onFailedPointer) {
        final AuthenticationTypes convertedType = convert_ByteArray_To_AuthenticationTypes(type);
        final SignInAvailabilityListener callback = new NativeSignInAvailabilityListener(onCompletePointer, onFailedPointer);
        implementations.get(instanceHandle).isSignInAvailableWith(convertedType, callback);
    }

    /**
     * Reuses the first null slot, otherwise appends. For example, with slots [A, null, C] the new
     * implementation goes into index 1 and 1 is returned; with [A, B] it is appended and 2 is
     * returned. Each call asks the supplier for a new instance.
     */
    public static int link() {
        final int freeItemIndex = implementations.indexOf(null);
        if(freeItemIndex < 0) {
            final int index = implementations.size();
            implementations.add(implementationSupplier.get());
            return index;
        }

        implementations.set(freeItemIndex, implementationSupplier.get());
        return freeItemIndex;
    }

    /**
     * Mirrors writeAuthenticationTypes: a true flag means null and nothing follows it, otherwise
     * an ordinal follows.
     */
    private static AuthenticationTypes readAuthenticationTypes(final DataInputStream stream) throws IOException {
        if(stream.readBoolean())
            return null;

        // The int indexes the values() array, so both sides must agree on declaration order. An
        // index outside the array throws ArrayIndexOutOfBoundsException, which the IOException
        // handler in the caller does not catch.
        return AuthenticationTypes.values()[stream.readInt()];
    }

    public static void revokeAccountAccess(final int instanceHandle, final byte[] type, final long onSuccessPointer, final long onFailPointer) {
        final AuthenticationTypes convertedType = convert_ByteArray_To_AuthenticationTypes(type);
        final OperationListener callback = new NativeOperationListener(onSuccessPointer, onFailPointer);
        implementations.get(instanceHandle).revokeAccountAccess(convertedType, callback);
    }

    public static void signInWith(final int instanceHandle, final byte[] type, final long onSuccessPointer, final long onFailPointer) {
        final AuthenticationTypes convertedType = convert_ByteArray_To_AuthenticationTypes(type);
        final SignInWithListener callback = new NativeSignInWithListener(onSuccessPointer, onFailPointer);
        implementations.get(instanceHandle).signInWith(convertedType, callback);
    }

    public static void signOutFrom(final int instanceHandle, final byte[] type, final long onSuccessPointer, final long onFailPointer) {
        final AuthenticationTypes convertedType = convert_ByteArray_To_AuthenticationTypes(type);
        final OperationListener callback = new NativeOperationListener(onSuccessPointer, onFailPointer);
        implementations.get(instanceHandle).signOutFrom(convertedType, callback);
    }

    /**
     * Sets the slot to null instead of removing it, so every other handle keeps its index.
     * Unlinking a slot that is already free passes the range check and changes nothing.
     */
    public static void unlink(final int handle) {
        if(handle >= 0 && handle < implementations.size()) {
            implementations.set(handle, null);
            return;
        }

        ErrorReporter.reportError(CollectionUtils.concat(handle, "Invalid handle: "));
    }

    /**
     * The three enum writers share one layout: true alone for null, otherwise false followed by
     * the ordinal.
     */
    private static void writeAuthError(final AuthError data, final MemoryOutputStream stream) {
        if(data == null) {
            stream.writeBoolean(true);
            return;
        }

        stream.writeBoolean(false);
        stream.writeInt(data.ordinal());
    }

    private static void writeAuthenticationTypes(final AuthenticationTypes data, final MemoryOutputStream stream) {
        if(data == null) {
            stream.writeBoolean(true);
            return;
        }

        stream.writeBoolean(false);
        stream.writeInt(data.ordinal());
    }

    private static void writeCredentialState(final CredentialState data, final MemoryOutputStream stream) {
        if(data == null) {
            stream.writeBoolean(true);
            return;
        }

        stream.writeBoolean(false);
        stream.writeInt(data.ordinal());
    }

    /**
     * Each element gets its own null flag through writeAuthenticationTypes, so null entries inside
     * the list are preserved. Only a null list collapses to a single true flag.
     */
    private static void writeListOfAuthenticationTypess(final List<AuthenticationTypes> data, final MemoryOutputStream stream) {
        if(data == null) {
            stream.writeBoolean(true);
            return;
        }

        stream.writeBoolean(false);
        final int length = data.size();
        stream.writeInt(length);
        for(int i = 0; i < length; ++i) {
            writeAuthenticationTypes(data.get(i), stream);
        }
    }

    /**
     * Writes thirteen strings after the false flag in this fixed order, and the reader must
     * consume them in the same sequence. Inserting or reordering a field changes the layout.
     */
    private static void writeUserInfo(final UserInfo data, final MemoryOutputStream stream) {
        if(data == null) {
            stream.writeBoolean(true);
            return;
        }

        stream.writeBoolean(false);
        writeString(data.getUserID(), stream);
        writeString(data.getEmail(), stream);
        writeString(data.getName(), stream);
        writeString(data.getGivenName(), stream);
        writeString(data.getFamilyName(), stream);
        writeString(data.getPhotoUrl(), stream);
        writeString(data.getNamePrefix(), stream);
        writeString(data.getNameSuffix(), stream);
        writeString(data.getMiddleName(), stream);
        writeString(data.getNickname(), stream);
        writeString(data.getAuthorizationCode(), stream);
        writeString(data.getIdentityToken(), stream);
        writeString(data.getRealUserStatusString(), stream);
    }

    /**
     * Must run before the first link call. Replacing the supplier later affects only handles
     * linked afterwards.
     */
    public static void initialize(final Supplier implementationSupplier) {
        AndroidAuthenticationProtocol.implementationSupplier = implementationSupplier;
    }

    /**
     * link calls get once per handle, so each handle owns the instance produced at its link.
     */
    public interface Supplier {
        AuthenticationProtocol get();
    }

    /**
     * Each native callback receives the pointer and ctxPointer originally passed to the entry
     * point, followed by any result, with enums and UserInfo already serialized to bytes.
     */
    public static native void AuthInitializationListener_onInitialized(final long pointer, final long ctxPointer);

    public static native void OperationListener_onFail(final long pointer, final long ctxPointer, final String errorMessage, final byte[] errorCode);

    public static native void OperationListener_onSuccess(final long pointer, final long ctxPointer);

    public static native void SignInAvailabilityListener_onComplete(final long pointer, final long ctxPointer, final boolean isAvailable);

    public static native void SignInCredentialStateListener_onFail(final long pointer, final long ctxPointer, final String errorMessage, final byte[] errorCode);

    public static native void SignInCredentialStateListener_onSuccess(final long pointer, final long ctxPointer, final byte[] state);

    public static native void SignInWithListener_onFail(final long pointer, final long ctxPointer, final String errorMessage, final byte[] errorCode);

    public static native void SignInWithListener_onSuccess(final long pointer, final long ctxPointer, final byte[] userInfo);

    /**
     * All Native*Listener classes share one pattern: they hold two native pointers, compare equal
     * only when both match, and run each callback through a new RenderingThreadRunner.
     */
    public static class NativeAuthInitializationListener implements AuthInitializationListener {
        private final long pointer;

        private final long ctxPointer;

        public NativeAuthInitializationListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        /**
         * The static getters let the anonymous Runnable read the fields through the outer
         * instance.
         */
        public static long getCtxPointer(final NativeAuthInitializationListener callback) {
            return callback.ctxPointer;
        }

        public static long getPointer(final NativeAuthInitializationListener callback) {
            return callback.pointer;
        }

        @Override
        public boolean equals(final Object o) {
            if(o instanceof NativeAuthInitializationListener) {
                final NativeAuthInitializationListener callback = (NativeAuthInitializationListener) o;
                if(pointer == callback.pointer && ctxPointer == callback.ctxPointer)
                    return true;
            }

            return false;
        }

        @Override
        public int hashCode() {
            // XORs the hashes of the same two fields that equals compares, so equal listeners
            // always share a hash.
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onInitialized() {
            // The callback is not invoked directly. RenderingThreadRunner runs a Runnable that
            // calls the native method.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AuthInitializationListener_onInitialized(getPointer(NativeAuthInitializationListener.this), getCtxPointer(NativeAuthInitializationListener.this));
                }
            });
        }
    }

    /**
     * Forwards only the availability boolean, and there is no failure path.
     */
    public static class NativeSignInAvailabilityListener implements SignInAvailabilityListener {
        private final long pointer;

        private final long ctxPointer;

        public NativeSignInAvailabilityListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public static long getCtxPointer(final NativeSignInAvailabilityListener callback) {
            return callback.ctxPointer;
        }

        public static long getPointer(final NativeSignInAvailabilityListener callback) {
            return callback.pointer;
        }

        @Override
        public boolean equals(final Object o) {
            if(o instanceof NativeSignInAvailabilityListener) {
                final NativeSignInAvailabilityListener callback = (NativeSignInAvailabilityListener) o;
                if(pointer == callback.pointer && ctxPointer == callback.ctxPointer)
                    return true;
            }

            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onComplete(final boolean isAvailable) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    SignInAvailabilityListener_onComplete(getPointer(NativeSignInAvailabilityListener.this), getCtxPointer(NativeSignInAvailabilityListener.this), isAvailable);
                }
            });
        }
    }

    /**
     * Serves both signInWith and getUserInfo.
     */
    public static class NativeSignInWithListener implements SignInWithListener {
        private final long pointer;

        private final long ctxPointer;

        public NativeSignInWithListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public static long getCtxPointer(final NativeSignInWithListener callback) {
            return callback.ctxPointer;
        }

        public static long getPointer(final NativeSignInWithListener callback) {
            return callback.pointer;
        }

        @Override
        public boolean equals(final Object o) {
            if(o instanceof NativeSignInWithListener) {
                final NativeSignInWithListener callback = (NativeSignInWithListener) o;
                if(pointer == callback.pointer && ctxPointer == callback.ctxPointer)
                    return true;
            }

            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onFail(final String errorMessage, final AuthError error) {
            // Serialization happens on the calling thread before the handoff, so the Runnable
            // captures only the finished byte array and the message.
            final byte[] l_error = serializeAuthError(error);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    SignInWithListener_onFail(getPointer(NativeSignInWithListener.this), getCtxPointer(NativeSignInWithListener.this), errorMessage, l_error);
                }
            });
        }

        @Override
        public void onSuccess(final UserInfo userInfo) {
            final byte[] l_userInfo = serializeUserInfo(userInfo);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    SignInWithListener_onSuccess(getPointer(NativeSignInWithListener.this), getCtxPointer(NativeSignInWithListener.this), l_userInfo);
                }
            });
        }
    }

    /**
     * Success carries a serialized CredentialState, and failure carries a serialized AuthError.
     */
    public static class NativeSignInCredentialStateListener implements SignInCredentialStateListener {
        private final long pointer;

        private final long ctxPointer;

        public NativeSignInCredentialStateListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public static long getCtxPointer(final NativeSignInCredentialStateListener callback) {
            return callback.ctxPointer;
        }

        public static long getPointer(final NativeSignInCredentialStateListener callback) {
            return callback.pointer;
        }

        @Override
        public boolean equals(final Object o) {
            if(o instanceof NativeSignInCredentialStateListener) {
                final NativeSignInCredentialStateListener callback = (NativeSignInCredentialStateListener) o;
                if(pointer == callback.pointer && ctxPointer == callback.ctxPointer)
                    return true;
            }

            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onFail(final String errorMessage, final AuthError error) {
            final byte[] l_error = serializeAuthError(error);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    SignInCredentialStateListener_onFail(getPointer(NativeSignInCredentialStateListener.this), getCtxPointer(NativeSignInCredentialStateListener.this), errorMessage, l_error);
                }
            });
        }

        @Override
        public void onSuccess(final CredentialState state) {
            final byte[] l_credentialState = serializeCredentialState(state);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    SignInCredentialStateListener_onSuccess(getPointer(NativeSignInCredentialStateListener.this), getCtxPointer(NativeSignInCredentialStateListener.this), l_credentialState);
                }
            });
        }
    }

    /**
     * Serves signOutFrom and revokeAccountAccess. Success carries no payload.
     */
    public static class NativeOperationListener implements OperationListener {
        private final long pointer;

        private final long ctxPointer;

        public NativeOperationListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public static long getCtxPointer(final NativeOperationListener callback) {
            return callback.ctxPointer;
        }

        public static long getPointer(final NativeOperationListener callback) {
            return callback.pointer;
        }

        @Override
        public boolean equals(final Object o) {
            if(o instanceof NativeOperationListener) {
                final NativeOperationListener callback = (NativeOperationListener) o;
                if(pointer == callback.pointer && ctxPointer == callback.ctxPointer)
                    return true;
            }

            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onFail(final String errorMessage, final AuthError error) {
            final byte[] l_error = serializeAuthError(error);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    OperationListener_onFail(getPointer(NativeOperationListener.this), getCtxPointer(NativeOperationListener.this), errorMessage, l_error);
                }
            });
        }

        @Override
        public void onSuccess() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    OperationListener_onSuccess(getPointer(NativeOperationListener.this), getCtxPointer(NativeOperationListener.this));
                }
            });
        }
    }
}
