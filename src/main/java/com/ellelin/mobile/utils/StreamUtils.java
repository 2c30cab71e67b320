package com.ellelin.mobile.utils;

import org.apache.commons.io.IOUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    /** Null-safe; an error on close is ignored. */
    public static void close(Closeable closeable) {
        IOUtils.closeQuietly(closeable);
    }

    /** Reads the stream to its end. */
    public static byte[] streamToByteArray(InputStream stream) throws IOException {
        return IOUtils.toByteArray(stream);
    }

    /** Reads the stream to its end; size is the expected length, used as the first buffer size. */
    public static byte[] streamToByteArray(InputStream stream, int size) throws IOException {
        MemoryOutputStream out = new MemoryOutputStream(Math.max(size, 1));
        IOUtils.copy(stream, out);
        return out.getByteArray();
    }
}
