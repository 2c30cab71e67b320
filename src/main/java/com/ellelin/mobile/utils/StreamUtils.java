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
}
