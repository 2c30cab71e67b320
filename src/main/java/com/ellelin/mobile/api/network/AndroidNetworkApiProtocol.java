/*
 * Connects native code to Java NetworkApiProtocol implementations, which are kept in a static list
 * and addressed by integer handles. Native code first calls link, which builds an implementation
 * through the installed Supplier and returns its handle. It then passes that handle to the static
 * entry points, which decode byte-array arguments, wrap native pointer pairs in listener objects
 * and forward the call to the implementation. The listeners report back by serializing their
 * results and calling the matching native method inside a Runnable given to a
 * RenderingThreadRunner. Every encoded value starts with a boolean that is true for null, then its
 * fields in a fixed order.
 */
package com.ellelin.mobile.api.network;

import com.ellelin.mobile.api.network.errors.DownloadError;
import com.ellelin.mobile.api.network.errors.DownloadErrorType;
import com.ellelin.mobile.api.network.errors.NetworkError;
import com.ellelin.mobile.api.network.errors.NetworkErrorType;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import unnamed.GlExceptionLogger;
import unnamed.CollectionUtils;
import unnamed.ErrorReporter;

/**
 * Holds only static members and nested listener classes. The read and write helpers use
 * readString, writeString and the map converter, which are not declared here and so come from the
 * ObjectMapper superclass.
 */
@SuppressWarnings({"UnusedParameters", "unused"})
public final class AndroidNetworkApiProtocol extends ObjectMapper {
    // Factory that link calls once per new handle, so each handle gets its own implementation
    // instance.
    public interface Supplier {
        NetworkApiProtocol get();
    }

    // A slot's index is the handle that native code holds. A null slot marks a handle freed by
    // unlink, and link reuses it.
    private static List<NetworkApiProtocol> implementations = CollectionUtils.newList();
    // Must be set through initialize before the first link, because link calls get on it with no
    // null check.
    private static Supplier implementationSupplier;

    public static byte[] serializeDownloadError(DownloadError data) {
        return convert_DownloadError_To_ByteArray(data);
    }

    public static byte[] serializeHttpResponse(HttpResponse data) {
        return convert_HttpResponse_To_ByteArray(data);
    }

    public static byte[] serializeNetworkError(NetworkError data) {
        return convert_NetworkError_To_ByteArray(data);
    }

    // Returns null instead of throwing when decoding fails with an IOException, such as an
    // EOFException on truncated input. The null then reaches the caller as if no hash had been
    // given.
    private static HashEntry convert_ByteArray_To_HashEntry(byte[] arr) {
        try (DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(arr))) {
            return readHashEntry(dataInput);
        } catch (IOException ex) {
            GlExceptionLogger.logException(ex);
            return null;
        }
    }

    // On an IOException the error is logged and null is returned, so sendHttpRequest forwards a
    // null request to the implementation.
    private static HttpRequest convert_ByteArray_To_HttpRequest(byte[] arr) {
        try (DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(arr))) {
            return readHttpRequest(dataInput);
        } catch (IOException ex) {
            GlExceptionLogger.logException(ex);
            return null;
        }
    }

    // Writes one flag for a null type; otherwise it writes the flag followed by the ordinal int.
    private static byte[] convert_ConnectionType_To_ByteArray(ConnectionType data) {
        MemoryOutputStream dataOutput = new MemoryOutputStream();
        writeConnectionType(data, dataOutput);
        return dataOutput.getByteArray();
    }

    private static byte[] convert_DownloadError_To_ByteArray(DownloadError data) {
        MemoryOutputStream dataOutput = new MemoryOutputStream();
        writeDownloadError(data, dataOutput);
        return dataOutput.getByteArray();
    }

    private static byte[] convert_HttpResponse_To_ByteArray(HttpResponse data) {
        MemoryOutputStream dataOutput = new MemoryOutputStream();
        writeHttpResponse(data, dataOutput);
        return dataOutput.getByteArray();
    }

    private static byte[] convert_NetworkError_To_ByteArray(NetworkError data) {
        MemoryOutputStream dataOutput = new MemoryOutputStream();
        writeNetworkError(data, dataOutput);
        return dataOutput.getByteArray();
    }

    // Reads the layout that writeByteArray produces: a null flag, then a 4-byte length, then
    // exactly that many bytes. For example, false, 2, 7, 8 yields {7, 8}. readFully throws
    // EOFException if fewer bytes remain, and a negative length throws NegativeArraySizeException,
    // which the converters do not catch.
    private static byte[] readByteArray(DataInputStream dataInput) throws IOException {
        if (dataInput.readBoolean()) {
            return null;
        } else {
            int len = dataInput.readInt();
            byte[] arr = new byte[len];
            dataInput.readFully(arr);
            return arr;
        }
    }

    // Reads the type before the value. This order has to match whatever the native side writes for
    // a hash entry.
    private static HashEntry readHashEntry(DataInputStream dataInput) throws IOException {
        if (dataInput.readBoolean()) {
            return null;
        } else {
            HashEntry data = new HashEntry();
            data.setType(readHashType(dataInput));
            data.setValue(readString(dataInput));
            return data;
        }
    }

    // Turns the ordinal back into a constant by indexing values(), so both sides must list
    // HashType in the same order. An ordinal outside the range throws
    // ArrayIndexOutOfBoundsException.
    private static HashType readHashType(DataInputStream dataInput) throws IOException {
        if (dataInput.readBoolean()) {
            return null;
        } else {
            return HashType.values()[dataInput.readInt()];
        }
    }

    // The header field name comes before its value, and either string may itself be encoded as
    // null.
    private static HttpHeader readHttpHeader(DataInputStream dataInput) throws IOException {
        if (dataInput.readBoolean()) {
            return null;
        } else {
            HttpHeader data = new HttpHeader();
            data.setHeaderField(readString(dataInput));
            data.setValue(readString(dataInput));
            return data;
        }
    }

    // The count is followed by that many headers, each with its own null flag, so individual
    // entries of the returned array can be null.
    private static HttpHeader[] readHttpHeaderArray(DataInputStream dataInput) throws IOException {
        if (dataInput.readBoolean()) {
            return null;
        } else {
            int len = dataInput.readInt();
            HttpHeader[] arr = new HttpHeader[len];
            for (int i = 0; i < len; ++i) {
                arr[i] = readHttpHeader(dataInput);
            }
            return arr;
        }
    }

    // Decodes the ordinal the same way as readHashType, so it depends on the HttpMethodType
    // declaration order.
    private static HttpMethodType readHttpMethodType(DataInputStream dataInput) throws IOException {
        if (dataInput.readBoolean()) {
            return null;
        } else {
            return HttpMethodType.values()[dataInput.readInt()];
        }
    }

    // Reads the fields in this exact order: retry timeout as a 4-byte int, content bytes, url,
    // type, headers, method, and call timeout as an 8-byte long. Reordering any of these lines
    // shifts every later field and corrupts the decoded request.
    private static HttpRequest readHttpRequest(DataInputStream dataInput) throws IOException {
        if (dataInput.readBoolean()) {
            return null;
        } else {
            HttpRequest data = new HttpRequest();
            data.setRetryPolicyTimeout(dataInput.readInt());
            data.setContent(readByteArray(dataInput));
            data.setUrl(readString(dataInput));
            data.setType(readString(dataInput));
            data.setHeaders(readHttpHeaderArray(dataInput));
            data.setHttpMethodType(readHttpMethodType(dataInput));
            data.setCallTimeoutMs(dataInput.readLong());
            return data;
        }
    }

    // Mirrors readByteArray: a true flag for null, otherwise false, then the length, then the raw
    // bytes. An empty array still writes the flag and a zero length.
    private static void writeByteArray(byte[] data, MemoryOutputStream dataOutput) {
        if (data == null) {
            dataOutput.writeBoolean(true);
        } else {
            dataOutput.writeBoolean(false);
            dataOutput.writeInt(data.length);
            dataOutput.write(data);
        }
    }

    // A null connection type costs only the flag; otherwise the ordinal follows. getConnectionType
    // returns this encoding directly to native code.
    private static void writeConnectionType(ConnectionType data, MemoryOutputStream dataOutput) {
        if (data == null) {
            dataOutput.writeBoolean(true);
        } else {
            dataOutput.writeBoolean(false);
            dataOutput.writeInt(data.ordinal());
        }
    }

    // Encodes the error type before the message, so the native reader must read them in that
    // order.
    private static void writeDownloadError(DownloadError data, MemoryOutputStream dataOutput) {
        if (data == null) {
            dataOutput.writeBoolean(true);
        } else {
            dataOutput.writeBoolean(false);
            writeDownloadErrorType(data.getErrorType(), dataOutput);
            writeString(data.getMessage(), dataOutput);
        }
    }

    // Uses the same flag-then-ordinal form as the other enum writers, so the native side must keep
    // the same constant order.
    private static void writeDownloadErrorType(DownloadErrorType data, MemoryOutputStream dataOutput) {
        if (data == null) {
            dataOutput.writeBoolean(true);
        } else {
            dataOutput.writeBoolean(false);
            dataOutput.writeInt(data.ordinal());
        }
    }

    // Writes the status code as a plain int with no null flag, then the result bytes, the content
    // type and the status message.
    private static void writeHttpResponse(HttpResponse data, MemoryOutputStream dataOutput) {
        if (data == null) {
            dataOutput.writeBoolean(true);
        } else {
            dataOutput.writeBoolean(false);
            dataOutput.writeInt(data.getStatusCode());
            writeByteArray(data.getResult(), dataOutput);
            writeString(data.getContentType(), dataOutput);
            writeString(data.getStatusMessage(), dataOutput);
        }
    }

    // Unlike the download error, the int error code is written after the description string, not
    // before it.
    private static void writeNetworkError(NetworkError data, MemoryOutputStream dataOutput) {
        if (data == null) {
            dataOutput.writeBoolean(true);
        } else {
            dataOutput.writeBoolean(false);
            writeNetworkErrorType(data.getType(), dataOutput);
            writeString(data.getErrorDescription(), dataOutput);
            dataOutput.writeInt(data.getErrorCode());
        }
    }

    // Encodes the error type as a null flag plus its ordinal, the same form writeConnectionType
    // uses.
    private static void writeNetworkErrorType(NetworkErrorType data, MemoryOutputStream dataOutput) {
        if (data == null) {
            dataOutput.writeBoolean(true);
        } else {
            dataOutput.writeBoolean(false);
            dataOutput.writeInt(data.ordinal());
        }
    }

    // Each native callback receives the pointer pair that identifies the native listener.
    // Structured results arrive as byte arrays in the flag-prefixed layout written above, while
    // simple values are passed directly.
    public static native void DownloadProgressListener_progressError(long pointer, long ctxPointer, byte[] error);

    public static native void DownloadProgressListener_progressFinish(long pointer, long ctxPointer);

    public static native void DownloadProgressListener_progressStart(long pointer, long ctxPointer, long contentLength);

    public static native void DownloadProgressListener_progressUpdate(long pointer, long ctxPointer, byte[] bytes);

    public static native void DownloadToFileListener_progressError(long pointer, long ctxPointer, byte[] error);

    public static native void DownloadToFileListener_progressFinish(long pointer, long ctxPointer);

    public static native void DownloadToFileListener_progressStart(long pointer, long ctxPointer, long contentLengthBytes);

    public static native void DownloadToFileListener_progressUpdate(long pointer, long ctxPointer, long bytesDownloaded);

    public static native void HostDNSResolverListener_onFailed(long pointer, long ctxPointer, String errorMessage);

    public static native void HostDNSResolverListener_onResolved(long pointer, long ctxPointer, String ipAddress);

    public static native void HttpResponseHandler_handle(long pointer, long ctxPointer, byte[] response);

    public static native void HttpResponseHandler_onFailed(long pointer, long ctxPointer, byte[] error);

    public static native void NetworkStateListener_onConnectivityStatusChanged(long pointer, long ctxPointer, boolean isInternetConnectionAvailable);

    // Wraps the native pointer pair in a new listener object. removeNetworkStateListener can later
    // match it because equality is by pointer pair.
    public static void addNetworkStateListener(int instId, long pointer, long ctxPointer) {
        NativeNetworkStateListener l_listener = new NativeNetworkStateListener(pointer, ctxPointer);
        implementations.get(instId).addNetworkStateListener(l_listener);
    }

    // Like every entry point except getImplementation and unlink, this does no handle check, so
    // instId must come from link and must not have been unlinked. Otherwise the lookup fails or
    // get returns null.
    public static void download(int instId, String url, long offset, long contentLength, long pointer, long ctxPointer) {
        NativeDownloadProgressListener l_listener = new NativeDownloadProgressListener(pointer, ctxPointer);
        implementations.get(instId).download(url, offset, contentLength, l_listener);
    }

    // hashArg is decoded with readHashEntry, so a leading true flag means the download gets a null
    // hash.
    public static void download(int instId, String url, String destination, byte[] hashArg, long limit, long pointer, long ctxPointer) {
        HashEntry l_hash = convert_ByteArray_To_HashEntry(hashArg);
        NativeDownloadToFileListener l_listener = new NativeDownloadToFileListener(pointer, ctxPointer);
        implementations.get(instId).download(url, destination, l_hash, limit, l_listener);
    }

    // Returns the implementation's current type encoded as flag-plus-ordinal bytes rather than as
    // an enum.
    public static byte[] getConnectionType(int instId) {
        return convert_ConnectionType_To_ByteArray(implementations.get(instId).getConnectionType());
    }

    // Checks the bounds before the lookup. For a list of size 3, handle 3 or -1 is reported and
    // null is returned. A handle that was unlinked passes the check but still returns null.
    public static NetworkApiProtocol getImplementation(int instId) {
        if (instId < 0 || instId >= implementations.size()) {
            ErrorReporter.report(CollectionUtils.formatMessage(instId, "Invalid handle: "));
            return null;
        }
        return implementations.get(instId);
    }

    // Replaces the factory used by later link calls. Implementations already in the list are kept.
    public static void initialize(Supplier supplier) {
        implementationSupplier = supplier;
    }

    public static boolean isNetworkAvailable(int instId) {
        return implementations.get(instId).isNetworkAvailable();
    }

    // Reuses the lowest freed slot before growing the list. With slots [A, null, C], indexOf finds
    // 1, slot 1 gets the new instance and 1 is returned. With [A, B], indexOf returns -1, so the
    // new instance is appended and 2 is returned.
    public static int link() {
        int id = implementations.indexOf(null);
        if (id < 0) {
            id = implementations.size();
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(id, implementationSupplier.get());
        }
        return id;
    }

    public static boolean openURI(int instId, String url) {
        return implementations.get(instId).openURI(url);
    }

    // Builds a new wrapper for the same pointer pair, and equals matches it to the listener that
    // was originally registered.
    public static void removeDownloadProgressListener(int instId, long pointer, long ctxPointer) {
        NativeDownloadProgressListener l_listener = new NativeDownloadProgressListener(pointer, ctxPointer);
        implementations.get(instId).removeDownloadProgressListener(l_listener);
    }

    // Matching relies on the pointer-pair equality of NativeDownloadToFileListener, not on object
    // identity.
    public static void removeDownloadToFileListener(int instId, long pointer, long ctxPointer) {
        NativeDownloadToFileListener l_listener = new NativeDownloadToFileListener(pointer, ctxPointer);
        implementations.get(instId).removeDownloadToFileListener(l_listener);
    }

    // The new wrapper equals the registered one only when both pointer and ctxPointer match.
    public static void removeNetworkStateListener(int instId, long pointer, long ctxPointer) {
        NativeNetworkStateListener l_listener = new NativeNetworkStateListener(pointer, ctxPointer);
        implementations.get(instId).removeNetworkStateListener(l_listener);
    }

    // The listener reports back to native code through either onResolved or onFailed.
    public static void resolveDNS(int instId, String hostName, long pointer, long ctxPointer) {
        NativeHostDNSResolverListener l_listener = new NativeHostDNSResolverListener(pointer, ctxPointer);
        implementations.get(instId).resolveDNS(hostName, l_listener);
    }

    // A request that fails to decode is passed on as null, and the handler is still created and
    // forwarded.
    public static void sendHttpRequest(int instId, byte[] request, long pointer, long ctxPointer) {
        HttpRequest l_request = convert_ByteArray_To_HttpRequest(request);
        NativeHttpResponseHandler l_responseHandler = new NativeHttpResponseHandler(pointer, ctxPointer);
        implementations.get(instId).sendHttpRequest(l_request, l_responseHandler);
    }

    // Only clears the slot, so the index can be handed out again by a later link. Native code must
    // stop using the old handle, since after reuse it would reach a different implementation.
    public static void unlink(int instId) {
        if (instId < 0 || instId >= implementations.size()) {
            ErrorReporter.report(CollectionUtils.formatMessage(instId, "Invalid handle: "));
            return;
        }
        implementations.set(instId, null);
    }

    // The params bytes are decoded into a map by the inherited converter before being forwarded.
    public static void updateDownloaderConfig(int instId, boolean cellular, int connectionTimeout, int socketTimeout, byte[] params) {
        Map<String, String> l_params = convert_ByteArray_To_StringToStringMap(params);
        implementations.get(instId).updateDownloaderConfig(cellular, connectionTimeout, socketTimeout, l_params);
    }

    // Adapts download progress events to native calls, identified by the pointer pair given at
    // construction.
    public static class NativeDownloadProgressListener implements DownloadProgressListener {
        private final long pointer;
        private final long ctxPointer;

        public NativeDownloadProgressListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        /**
         * Equality compares both pointers, so two separate wrappers around the same native
         * listener count as the same listener when it is removed.
         */
        @Override
        public boolean equals(Object other) {
            return other instanceof NativeDownloadProgressListener &&
                pointer == ((NativeDownloadProgressListener) other).pointer &&
                ctxPointer == ((NativeDownloadProgressListener) other).ctxPointer;
        }

        /**
         * XORs the two Long hashes, which keeps this consistent with equals. For example, pointer
         * 5 and ctxPointer 3 give 5 ^ 3 = 6, and equal pointers always hash to 0.
         */
        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        /**
         * Serializes the error on the calling thread first, so the Runnable captures only the
         * finished byte array.
         */
        @Override
        public void progressError(DownloadError error) {
            final byte[] l_error = serializeDownloadError(error);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DownloadProgressListener_progressError(pointer, ctxPointer, l_error);
                }
            });
        }

        @Override
        public void progressFinish() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DownloadProgressListener_progressFinish(pointer, ctxPointer);
                }
            });
        }

        @Override
        public void progressStart(final long contentLength) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DownloadProgressListener_progressStart(pointer, ctxPointer, contentLength);
                }
            });
        }

        /**
         * Passes the same byte array reference to the native call; it is not copied here.
         */
        @Override
        public void progressUpdate(final byte[] bytes) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DownloadProgressListener_progressUpdate(pointer, ctxPointer, bytes);
                }
            });
        }
    }

    // Same pointer-pair wrapper pattern as the progress listener, but it reports bytes downloaded
    // as a count instead of chunks of data.
    public static class NativeDownloadToFileListener implements DownloadToFileListener {
        private final long pointer;
        private final long ctxPointer;

        public NativeDownloadToFileListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        /**
         * Compares both pointers so that removeDownloadToFileListener can match a freshly built
         * wrapper.
         */
        @Override
        public boolean equals(Object other) {
            return other instanceof NativeDownloadToFileListener &&
                pointer == ((NativeDownloadToFileListener) other).pointer &&
                ctxPointer == ((NativeDownloadToFileListener) other).ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        /**
         * The error is encoded with the same DownloadError layout that the progress listener uses.
         */
        @Override
        public void progressError(DownloadError error) {
            final byte[] l_error = serializeDownloadError(error);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DownloadToFileListener_progressError(pointer, ctxPointer, l_error);
                }
            });
        }

        @Override
        public void progressFinish() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DownloadToFileListener_progressFinish(pointer, ctxPointer);
                }
            });
        }

        @Override
        public void progressStart(final long contentLengthBytes) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DownloadToFileListener_progressStart(pointer, ctxPointer, contentLengthBytes);
                }
            });
        }

        /**
         * The count is captured as a final local so the anonymous Runnable can use it after this
         * method returns.
         */
        @Override
        public void progressUpdate(final long bytesDownloaded) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DownloadToFileListener_progressUpdate(pointer, ctxPointer, bytesDownloaded);
                }
            });
        }
    }

    // Delivers DNS results as plain strings with no byte encoding.
    public static class NativeHostDNSResolverListener implements HostDNSResolverListener {
        private final long pointer;
        private final long ctxPointer;

        public NativeHostDNSResolverListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        /**
         * Equality by pointer pair, matching the other native wrappers.
         */
        @Override
        public boolean equals(Object other) {
            return other instanceof NativeHostDNSResolverListener &&
                pointer == ((NativeHostDNSResolverListener) other).pointer &&
                ctxPointer == ((NativeHostDNSResolverListener) other).ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onFailed(final String errorMessage) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    HostDNSResolverListener_onFailed(pointer, ctxPointer, errorMessage);
                }
            });
        }

        @Override
        public void onResolved(final String ipAddress) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    HostDNSResolverListener_onResolved(pointer, ctxPointer, ipAddress);
                }
            });
        }
    }

    // Gives native code either a serialized HttpResponse through handle or a serialized
    // NetworkError through onFailed.
    public static class NativeHttpResponseHandler implements HttpResponseHandler {
        private final long pointer;
        private final long ctxPointer;

        public NativeHttpResponseHandler(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof NativeHttpResponseHandler &&
                pointer == ((NativeHttpResponseHandler) other).pointer &&
                ctxPointer == ((NativeHttpResponseHandler) other).ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        /**
         * A null response is still delivered, encoded as a single true flag.
         */
        @Override
        public void handle(HttpResponse response) {
            final byte[] l_httpResponse = serializeHttpResponse(response);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    HttpResponseHandler_handle(pointer, ctxPointer, l_httpResponse);
                }
            });
        }

        /**
         * Uses the NetworkError layout, in which the error code follows the description.
         */
        @Override
        public void onFailed(NetworkError error) {
            final byte[] l_error = serializeNetworkError(error);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    HttpResponseHandler_onFailed(pointer, ctxPointer, l_error);
                }
            });
        }
    }

    // Forwards connectivity changes. add and remove for this listener both rely on equality by
    // pointer pair.
    public static class NativeNetworkStateListener implements NetworkStateListener {
        private final long pointer;
        private final long ctxPointer;

        public NativeNetworkStateListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof NativeNetworkStateListener &&
                pointer == ((NativeNetworkStateListener) other).pointer &&
                ctxPointer == ((NativeNetworkStateListener) other).ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        /**
         * The boolean is handed directly to the native callback inside the Runnable.
         */
        @Override
        public void onConnectivityStatusChanged(final boolean isInternetConnectionAvailable) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    NetworkStateListener_onConnectivityStatusChanged(pointer, ctxPointer, isInternetConnectionAvailable);
                }
            });
        }
    }
}
