package com.ellelin.mobile.utils.compress;

import java.io.IOException;
import java.io.InputStream;

import unnamed.Logger2;

/**
 * Decompresses stream as it is read. Compressed bytes arrive in chunks the size of buf. read
 * returns -1 once decompressor.finished() is true.
 */
public class CompressedInputStream extends InputStream {

    private final InputStream stream;
    private final Decompressor decompressor;
    private byte[] buf = new byte[1024];
    private boolean isEof;
    private byte[] singleByteBuf;
    private byte[] skipBuf;

    public CompressedInputStream(InputStream stream, Decompressor decompressor) {
        this.stream = stream;
        this.decompressor = decompressor;
    }

    /**
     * buf is reused for every chunk. That is why fill is called only when needsInput() is true,
     * after the decompressor has taken the previous chunk.
     */
    private void fill() throws IOException {
        int len = stream.read(buf, 0, buf.length);
        if (len < 0) {
            // the underlying stream ended before the decompressor finished
            Logger2.onEndOfStream();
        } else {
            decompressor.setInput(buf, 0, len);
        }
    }

    @Override
    public int available() {
        // 1 means more may follow, not a byte count. isEof becomes true only after read reaches
        // the end or skip stops short.
        return isEof ? 0 : 1;
    }

    @Override
    public void close() throws IOException {
        stream.close();
        decompressor.destroy();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // One chunk of input may yield zero output bytes, so this loops until output is produced
        // or the end is reached.
        while (true) {
            if (decompressor.finished()) {
                isEof = true;
                return -1;
            }
            if (decompressor.needsInput()) {
                fill();
            }
            int decomLen = decompressor.decompress(b, off, len);
            if (decomLen != 0) {
                return decomLen;
            }
        }
    }

    @Override
    public long skip(long n) throws IOException {
        if (n < 0) {
            throw new IOException();
        }
        if (skipBuf == null) {
            skipBuf = new byte[512];
        }

        // Skipped bytes are decompressed into skipBuf and discarded, at most 512 per read. n above
        // Integer.MAX_VALUE is capped, and the return is less than n when the data ends.
        int remaining = (int) Math.min(n, Integer.MAX_VALUE);
        int nr = 0;
        while (nr < remaining) {
            int toRead = remaining - nr;
            if (toRead > skipBuf.length) {
                toRead = skipBuf.length;
            }
            int m = read(skipBuf, 0, toRead);
            if (m < 0) {
                isEof = true;
                break;
            }
            nr += m;
        }
        return nr;
    }

    @Override
    public int read() throws IOException {
        if (singleByteBuf == null) {
            singleByteBuf = new byte[1];
        }
        int len = read(singleByteBuf, 0, 1);
        if (len < 0) {
            return -1;
        }
        // Masking maps the signed byte to 0..255, e.g. (byte) -1 becomes 255, which leaves -1 free
        // to mean end of stream.
        return singleByteBuf[0] & 0xff;
    }
}
