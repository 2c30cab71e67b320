/*
 * Immutable metadata for one crash file: its name and two long timestamps for when it was first
 * and last seen. All fields are final and set once in the constructor.
 */
package com.moloco.sdk.internal.error.crash.model;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

/**
 * Metadata for one crash file.
 */
@StabilityInferred(parameters = 0)
public final class CrashFileRecord {
    public final long firstSeenMillis;
    @NotNull
    public final String fileName;
    public final long lastSeenMillis;

    /**
     * fileName sits between the two times in the argument order, and the values are stored as
     * given, with no check on their order or range.
     */
    public CrashFileRecord(long firstSeenMillis, @NotNull String fileName, long lastSeenMillis) {
        this.firstSeenMillis = firstSeenMillis;
        this.fileName = fileName;
        this.lastSeenMillis = lastSeenMillis;
    }

    public final long getFirstSeenMillis() {
        return this.firstSeenMillis;
    }

    @NotNull
    public final String getFileName() {
        return this.fileName;
    }

    public final long getLastSeenMillis() {
        return this.lastSeenMillis;
    }

    public static final int STABILITY_BITS = 0;
}
