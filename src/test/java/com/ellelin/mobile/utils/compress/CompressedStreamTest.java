/*
 * Packs repeated text through CompressedOutputStream with a Compressor, then reads it back through
 * CompressedInputStream with a Decompressor and expects identical bytes. readAll drains a stream
 * in reads of up to 1000 bytes until read returns a negative count.
 */
package com.ellelin.mobile.utils.compress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class CompressedStreamTest {

    @Test
    public void roundTripAndTruncatedInputEnds() throws IOException {
        byte[] data = "log line\n".repeat(2000).getBytes();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        // try-with-resources closes the output stream, which completes the packed data before
        // toByteArray reads it.
        try (CompressedOutputStream out = new CompressedOutputStream(packed, new Compressor())) {
            out.write(data, 0, data.length);
        }
        byte[] bytes = packed.toByteArray();
        assertArrayEquals(data, readAll(new CompressedInputStream(new ByteArrayInputStream(bytes), new Decompressor())));

        // Only the first half of the packed bytes is supplied, so reading must throw EOFException
        // rather than return short data.
        InputStream truncated = new CompressedInputStream(
                new ByteArrayInputStream(Arrays.copyOf(bytes, bytes.length / 2)), new Decompressor());
        assertThrows(EOFException.class, () -> readAll(truncated));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1000];
        for (int n; (n = in.read(buf, 0, buf.length)) >= 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
