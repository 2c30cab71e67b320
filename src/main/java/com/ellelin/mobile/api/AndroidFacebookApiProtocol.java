/*
 * Bridges native code to Java implementations of FacebookApiProtocol. Native code gets an int
 * handle from link, which asks the supplier registered through initialize for a new implementation
 * and stores it in a shared list. Every other call passes that handle as self and is forwarded to
 * the stored implementation, and unlink frees the slot for reuse. Strings and string arrays cross
 * the boundary as byte arrays in the ObjectMapper format. Listener callbacks return to native code
 * through the native methods, posted with RenderingThreadRunner and identified by a function and
 * context pointer pair.
 */
package com.ellelin.mobile.api;

import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AndroidFacebookApiProtocol {

    /**
     * Factory that link calls once per new handle to create the implementation stored in that
     * slot.
     */
    public interface Supplier {
        FacebookApiProtocol get();
    }

    /**
     * Encodes the byte arrays exchanged with native code. Every value starts with a boolean that
     * is true for null. After it comes: for a string, an int length and that many two-byte chars;
     * for an array, an int count and then the strings; for a map, an int size and then key and
     * value strings in pairs. For example, "ab" becomes 9 bytes: the false flag, length 2 as four
     * bytes, then two chars of two bytes each; null is the single true byte.
     */
    private static class ObjectMapper {
        /**
         * An IOException, such as the end-of-stream error from a truncated buffer, is rethrown
         * unchecked, so the bridge method that asked for the conversion fails.
         */
        String convert_ByteArray_To_String(byte[] value) {
            try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(value))) {
                return readString(stream);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        String[] convert_ByteArray_To_StringArray(byte[] value) {
            try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(value))) {
                return readStringArray(stream);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        byte[] convert_StringToStringMap_To_ByteArray(Map<String, String> value) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (DataOutputStream stream = new DataOutputStream(buffer)) {
                writeStringToStringMap(value, stream);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return buffer.toByteArray();
        }

        byte[] convert_String_To_ByteArray(String value) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (DataOutputStream stream = new DataOutputStream(buffer)) {
                writeString(value, stream);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return buffer.toByteArray();
        }

        String readString(DataInputStream stream) throws IOException {
            if (stream.readBoolean()) {
                return null;
            }
            // The length is read from the buffer without a check; a negative value makes the array
            // allocation throw.
            final int length = stream.readInt();
            final char[] buffer = new char[length];
            for (int i = 0; i < length; i++) {
                buffer[i] = stream.readChar();
            }
            return new String(buffer);
        }

        String[] readStringArray(DataInputStream stream) throws IOException {
            if (stream.readBoolean()) {
                return null;
            }
            final String[] array = new String[stream.readInt()];
            for (int i = 0; i < array.length; i++) {
                array[i] = readString(stream);
            }
            return array;
        }

        void writeString(String value, DataOutputStream stream) throws IOException {
            if (value == null) {
                stream.writeBoolean(true);
            } else {
                stream.writeBoolean(false);
                stream.writeInt(value.length());
                stream.writeChars(value);
            }
        }

        /**
         * Entries are written in the map's own iteration order, and null keys or values are
         * encoded as null strings.
         */
        void writeStringToStringMap(Map<String, String> value, DataOutputStream stream) throws IOException {
            if (value == null) {
                stream.writeBoolean(true);
            } else {
                stream.writeBoolean(false);
                stream.writeInt(value.size());
                for (Map.Entry<String, String> entry : value.entrySet()) {
                    writeString(entry.getKey(), stream);
                    writeString(entry.getValue(), stream);
                }
            }
        }
    }

    /**
     * One stateless mapper is shared by all bridge calls and listener callbacks.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * The position in this list is the handle given to native code. Slots are set to null rather
     * than removed, so other handles keep their positions and the list never shrinks. Each list
     * call is synchronized on its own.
     */
    private static List<FacebookApiProtocol> implementations = Collections.synchronizedList(new ArrayList<FacebookApiProtocol>());

    /**
     * Must be set through initialize before the first link, which calls it.
     */
    private static Supplier implementationSupplier;

    /**
     * These native entry points receive the pointer pair stored in a listener wrapper unchanged,
     * plus serialized arguments for deep links.
     */
    public static native void DeepLinkListener_onFetchDeepLink(long funcPointer, long ctxPointer, byte[] scheme, byte[] host, byte[] path, byte[] queryParams);

    public static native void DeepLinkListener_onFetchDeferredDeepLink(long funcPointer, long ctxPointer, byte[] scheme, byte[] host, byte[] path, byte[] queryParams);

    public static native void LoginListener_onFail(long funcPointer, long ctxPointer);

    public static native void LoginListener_onSuccess(long funcPointer, long ctxPointer);

    public static native void ProfileListener_onChanged(long funcPointer, long ctxPointer);

    /**
     * Forwarding methods do no range check: a handle past the end throws
     * IndexOutOfBoundsException, and a handle freed by unlink yields null and then a
     * NullPointerException. Each call wraps the pointer pair in a new listener object.
     */
    public static void addDeepLinkListener(int self, long funcPointer, long ctxPointer) {
        DeepLinkListener listener = new NativeDeepLinkListener(funcPointer, ctxPointer);
        implementations.get(self).addDeepLinkListener(listener);
    }

    public static void addListener(int self, long funcPointer, long ctxPointer) {
        ProfileListener listener = new NativeProfileListener(funcPointer, ctxPointer);
        implementations.get(self).addListener(listener);
    }

    /**
     * Byte arguments are decoded before the lookup, so a malformed buffer fails before the
     * implementation is reached.
     */
    public static boolean canVisitFacebook(int self, byte[] url, byte[] appId) {
        final String arg_url = objectMapper.convert_ByteArray_To_String(url);
        final String arg_appId = objectMapper.convert_ByteArray_To_String(appId);
        return implementations.get(self).canVisitFacebook(arg_url, arg_appId);
    }

    public static void emitStatisticsEvent(int self, byte[] name, byte[] params) {
        final String arg_name = objectMapper.convert_ByteArray_To_String(name);
        final String[] arg_params = objectMapper.convert_ByteArray_To_StringArray(params);
        implementations.get(self).emitStatisticsEvent(arg_name, arg_params);
    }

    public static void enableDebugLogging(int self) {
        implementations.get(self).enableDebugLogging();
    }

    /**
     * A null result is encoded as the single true flag rather than a length and chars.
     */
    public static byte[] getAccessToken(int self) {
        String _result = implementations.get(self).getAccessToken();
        return objectMapper.convert_String_To_ByteArray(_result);
    }

    public static byte[] getFirstName(int self) {
        String _result = implementations.get(self).getFirstName();
        return objectMapper.convert_String_To_ByteArray(_result);
    }

    public static byte[] getId(int self) {
        String _result = implementations.get(self).getId();
        return objectMapper.convert_String_To_ByteArray(_result);
    }

    public static byte[] getLastName(int self) {
        String _result = implementations.get(self).getLastName();
        return objectMapper.convert_String_To_ByteArray(_result);
    }

    /**
     * The implementation's raw bytes are returned as they are, without the ObjectMapper encoding.
     */
    public static byte[] getProfilePicture(int self) {
        byte[] _result = implementations.get(self).getProfilePicture();
        return _result;
    }

    public static byte[] getSdkVersion(int self) {
        String _result = implementations.get(self).getSdkVersion();
        return objectMapper.convert_String_To_ByteArray(_result);
    }

    public static void init(int self) {
        implementations.get(self).init();
    }

    public static void initialize(Supplier supplier) {
        implementationSupplier = supplier;
    }

    public static boolean isLoggedIn(int self) {
        boolean _result = implementations.get(self).isLoggedIn();
        return _result;
    }

    /**
     * Reuses the first freed slot, or else appends; for example, with [A, null, C] the new
     * implementation goes to index 1 and 1 is returned.
     */
    public static synchronized int link() {
        int index = implementations.indexOf(null);
        if (index < 0) {
            index = implementations.size();
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(index, implementationSupplier.get());
        }
        return index;
    }

    public static void login(int self, long funcPointer, long ctxPointer) {
        LoginListener listener = new NativeLoginListener(funcPointer, ctxPointer);
        implementations.get(self).login(listener);
    }

    public static void logout(int self) {
        implementations.get(self).logout();
    }

    /**
     * Removal builds a fresh wrapper. It matches the one added earlier only through equals and
     * hashCode on the pointer pair, so the same two pointers must be passed.
     */
    public static void removeDeepLinkListener(int self, long funcPointer, long ctxPointer) {
        DeepLinkListener listener = new NativeDeepLinkListener(funcPointer, ctxPointer);
        implementations.get(self).removeDeepLinkListener(listener);
    }

    public static void removeListener(int self, long funcPointer, long ctxPointer) {
        ProfileListener listener = new NativeProfileListener(funcPointer, ctxPointer);
        implementations.get(self).removeListener(listener);
    }

    public static void setAdvertiserIdCollectionEnabled(int self, boolean enabled) {
        implementations.get(self).setAdvertiserIdCollectionEnabled(enabled);
    }

    public static void setAutoInitEnabled(int self, boolean enabled) {
        implementations.get(self).setAutoInitEnabled(enabled);
    }

    public static void setAutoLogAppEventsEnabled(int self, boolean enabled) {
        implementations.get(self).setAutoLogAppEventsEnabled(enabled);
    }

    /**
     * country and state are passed through as given; only the options array is decoded.
     */
    public static void setDataProcessingOptions(int self, byte[] options, int country, int state) {
        final String[] arg_options = objectMapper.convert_ByteArray_To_StringArray(options);
        implementations.get(self).setDataProcessingOptions(arg_options, country, state);
    }

    /**
     * Checks only the range, so unlinking a freed slot again leaves it null. The implementation is
     * dropped from the list without any call being made on it.
     */
    public static void unlink(int self) {
        if (self < 0 || self >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + self);
        }
        implementations.set(self, null);
    }

    public static void visitFacebook(int self, byte[] url, byte[] appId) {
        final String arg_url = objectMapper.convert_ByteArray_To_String(url);
        final String arg_appId = objectMapper.convert_ByteArray_To_String(appId);
        implementations.get(self).visitFacebook(arg_url, arg_appId);
    }

    /**
     * Same range check as unlink, but a freed slot returns null rather than throwing.
     */
    public static FacebookApiProtocol getImplementation(int self) {
        if (self < 0 || self >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + self);
        }
        return implementations.get(self);
    }

    /**
     * Wraps a native callback target; pointer and ctxPointer are passed back unchanged on every
     * callback.
     */
    private static class NativeDeepLinkListener implements DeepLinkListener {
        private final long pointer;
        private final long ctxPointer;

        NativeDeepLinkListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NativeDeepLinkListener) {
                NativeDeepLinkListener other = (NativeDeepLinkListener) obj;
                return pointer == other.pointer && ctxPointer == other.ctxPointer;
            }
            return false;
        }

        /**
         * The XOR of both hashes keeps hashCode consistent with equals, so equal pointer pairs
         * always hash alike.
         */
        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        /**
         * Arguments are serialized on the calling thread. Only the finished byte arrays are
         * captured by the runnable that calls native code through RenderingThreadRunner.
         */
        @Override
        public void onFetchDeepLink(String scheme, String host, String path, Map<String, String> parameters) {
            final byte[] l_scheme = objectMapper.convert_String_To_ByteArray(scheme);
            final byte[] l_host = objectMapper.convert_String_To_ByteArray(host);
            final byte[] l_path = objectMapper.convert_String_To_ByteArray(path);
            final byte[] l_queryParams = objectMapper.convert_StringToStringMap_To_ByteArray(parameters);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DeepLinkListener_onFetchDeepLink(pointer, ctxPointer, l_scheme, l_host, l_path, l_queryParams);
                }
            });
        }

        @Override
        public void onFetchDeferredDeepLink(String scheme, String host, String path, Map<String, String> parameters) {
            final byte[] l_scheme = objectMapper.convert_String_To_ByteArray(scheme);
            final byte[] l_host = objectMapper.convert_String_To_ByteArray(host);
            final byte[] l_path = objectMapper.convert_String_To_ByteArray(path);
            final byte[] l_queryParams = objectMapper.convert_StringToStringMap_To_ByteArray(parameters);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DeepLinkListener_onFetchDeferredDeepLink(pointer, ctxPointer, l_scheme, l_host, l_path, l_queryParams);
                }
            });
        }
    }

    /**
     * Login result wrapper: each outcome is posted through RenderingThreadRunner to the matching
     * native function, with no arguments beyond the pointer pair.
     */
    private static class NativeLoginListener implements LoginListener {
        private final long pointer;
        private final long ctxPointer;

        NativeLoginListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NativeLoginListener) {
                NativeLoginListener other = (NativeLoginListener) obj;
                return pointer == other.pointer && ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onFail() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    LoginListener_onFail(pointer, ctxPointer);
                }
            });
        }

        @Override
        public void onSuccess() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    LoginListener_onSuccess(pointer, ctxPointer);
                }
            });
        }
    }

    /**
     * Profile change wrapper with the same pointer-pair equality, so removeListener can match a
     * wrapper built by addListener.
     */
    private static class NativeProfileListener implements ProfileListener {
        private final long pointer;
        private final long ctxPointer;

        NativeProfileListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NativeProfileListener) {
                NativeProfileListener other = (NativeProfileListener) obj;
                return pointer == other.pointer && ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onChanged() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    ProfileListener_onChanged(pointer, ctxPointer);
                }
            });
        }
    }
}
