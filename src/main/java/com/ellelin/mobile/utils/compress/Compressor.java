/*
 * Wraps one java.util.zip.Deflater and forwards each call unchanged. Callers feed input with
 * setInput while needsInput is true, call finish once the input has ended, and call compress until
 * finished returns true. destroy frees the deflater's native state, and the object cannot be used
 * afterwards.
 */
package com.ellelin.mobile.utils.compress;

import java.util.zip.Deflater;

/**
 * Deflate compressor for CompressedOutputStream.
 */
public class Compressor {
    private final Deflater deflater = new Deflater();

    public void setInput(byte[] buf, int offset, int length) {
        deflater.setInput(buf, offset, length);
    }

    public boolean needsInput() {
        return deflater.needsInput();
    }

    public int compress(byte[] buf, int offset, int length) {
        return deflater.deflate(buf, offset, length);
    }

    public void finish() {
        deflater.finish();
    }

    public boolean finished() {
        return deflater.finished();
    }

    public void destroy() {
        deflater.end();
    }
}
