/*
 * Stand-in for com.instagram.igdiskcache.IgDiskCache (Instagram's disk cache), which no registry serves: a small
 * real disk cache. Each entry is one file in the cache directory, named by the SHA-1 of its key; an edit writes a
 * temporary file that commit() moves into place, so readers never see a half-written entry. One editor per key.
 * Called members only.
 */
package com.instagram.igdiskcache;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

public final class IgDiskCache {
    private final File directory;
    private final Set<String> editing = new HashSet<>();

    public IgDiskCache(File directory) {
        this.directory = directory;
        directory.mkdirs();
    }

    public boolean has(String key) {
        return entryFile(key).isFile();
    }

    public OptionalStream<SnapshotInputStream> get(String key) {
        try {
            return OptionalStream.of(new SnapshotInputStream(entryFile(key)));
        } catch (FileNotFoundException e) {
            return OptionalStream.absent();
        }
    }

    public synchronized OptionalStream<EditorOutputStream> edit(String key) {
        if (!editing.add(key)) {
            return OptionalStream.absent();
        }
        File file = entryFile(key);
        return OptionalStream.of(new EditorOutputStream(this, key, new File(file.getPath() + ".tmp"), file));
    }

    synchronized void editDone(String key) {
        editing.remove(key);
    }

    /** Entries are written through to disk on commit; nothing is buffered. */
    public void flush() {
    }

    private File entryFile(String key) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8))) {
                name.append(String.format("%02x", b));
            }
            return new File(directory, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
