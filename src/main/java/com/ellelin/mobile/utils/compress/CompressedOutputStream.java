/*
 * Routes bytes written here through a Compressor and writes its output to the wrapped stream.
 * Writes hand input to the compressor and drain output through one shared buffer until it needs
 * input again; close runs finish, then destroys the compressor and closes the stream.
 */
package com.ellelin.mobile.utils.compress;

import java.io.IOException;
import java.io.OutputStream;

public class CompressedOutputStream extends OutputStream {

    private final OutputStream stream;
    private final Compressor compressor;

    /**
     * Shared output buffer for every compress call; its 1024 bytes cap each chunk written to the
     * stream.
     */
    private byte[] buf = new byte[1024];
    private byte[] singleByteBuf;

    public CompressedOutputStream(OutputStream stream, Compressor compressor) {
        this.stream = stream;
        this.compressor = compressor;
    }


    private void compress() throws IOException {
        int len = compressor.compress(buf, 0, buf.length);
        if (len > 0) {
            stream.write(buf, 0, len);
        }
    }


    @Override
    public void close() throws IOException {
        try {
            // Errors from finish are thrown to the caller after the compressor and stream are released.
            finish();
        } finally {
            compressor.destroy();
            stream.close();
        }
    }

    public void finish() throws IOException {
        if (!compressor.finished()) {
            compressor.finish();
            // One buffer may not hold all remaining output, so this loops until the compressor
            // reports finished.
            while (!compressor.finished()) {
                compress();
            }
        }
    }

    @Override
    public void flush() throws IOException {
        stream.flush();
    }


    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (len != 0) {
            compressor.setInput(b, off, len);
            while (!compressor.needsInput()) {
                compress();
            }
        }
    }

    @Override
    public void write(int b) throws IOException {
        if (singleByteBuf == null) {
            singleByteBuf = new byte[1];
        }

        singleByteBuf[0] = (byte) (b & 0xff);
        write(singleByteBuf, 0, 1);
    }
}
