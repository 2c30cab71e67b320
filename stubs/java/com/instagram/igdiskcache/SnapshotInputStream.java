/*
 * Stand-in for com.instagram.igdiskcache.SnapshotInputStream: reads one committed entry. See IgDiskCache.
 */
package com.instagram.igdiskcache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class SnapshotInputStream extends FileInputStream {
    SnapshotInputStream(File file) throws FileNotFoundException {
        super(file);
    }
}
