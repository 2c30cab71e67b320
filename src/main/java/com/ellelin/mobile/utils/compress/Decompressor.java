/*
 * Wraps one java.util.zip.Inflater: callers call setInput while needsInput is true and call
 * decompress until finished, and destroy frees the native state. Malformed data leaves decompress
 * as an IOException that wraps the DataFormatException, so stream code can handle it like any read
 * error.
 */
package com.ellelin.mobile.utils.compress;

import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Inflate decompressor for CompressedInputStream.
 */
public class Decompressor {
    private final Inflater inflater = new Inflater();

    public void setInput(byte[] buf, int offset, int length) {
        inflater.setInput(buf, offset, length);
    }

    public boolean needsInput() {
        return inflater.needsInput();
    }

    public int decompress(byte[] buf, int offset, int length) throws IOException {
        try {
            // Returns the number of bytes written into buf. A 0 result can mean more input is
            // needed or the stream has ended, so check needsInput and finished.
            return inflater.inflate(buf, offset, length);
        } catch (DataFormatException e) {
            throw new IOException(e);
        }
    }

    public boolean finished() {
        return inflater.finished();
    }

    public void destroy() {
        inflater.end();
    }
}
