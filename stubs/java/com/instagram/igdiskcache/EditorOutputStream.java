/*
 * Stand-in for com.instagram.igdiskcache.EditorOutputStream: writes one entry into a temporary file; commit()
 * publishes it, abortUnlessCommitted() drops it. Write errors are unchecked. See IgDiskCache.
 */
package com.instagram.igdiskcache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Bytes go to a temp file that is opened on the first write. commit() closes it and renames it
 * onto the target, while abort deletes it. Whichever runs first frees the key for another edit,
 * and only once.
 */
public final class EditorOutputStream extends OutputStream {
    private final IgDiskCache cache;
    private final String key;
    private final File temp;
    private final File target;
    private OutputStream out;
    private boolean done;

    EditorOutputStream(IgDiskCache cache, String key, File temp, File target) {
        this.cache = cache;
        this.key = key;
        this.temp = temp;
        this.target = target;
    }

    private OutputStream out() throws IOException {
        if (out == null) {
            out = new FileOutputStream(temp);
        }
        return out;
    }

    @Override
    public void write(int b) {
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        try {
            out().write(b, off, len);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void commit() {
        if (done) {
            return;
        }
        try {
            out().close();
            if (!temp.renameTo(target)) {
                throw new IOException("Cannot commit " + target);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        done = true;
        cache.editDone(key);
    }

    public void abortUnlessCommitted() {
        if (done) {
            return;
        }
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
        }
        temp.delete();
        done = true;
        cache.editDone(key);
    }

    @Override
    public void close() {
        abortUnlessCommitted();
    }
}
