/*
 * Stand-in for com.instagram.igdiskcache.OptionalStream: a stream that may be absent. See IgDiskCache.
 */
package com.instagram.igdiskcache;

import java.io.Closeable;

/**
 * Holds a stream, or null when absent; get() throws IllegalStateException if the stream is absent.
 */
public final class OptionalStream<T extends Closeable> {
    private final T stream;

    private OptionalStream(T stream) {
        this.stream = stream;
    }

    static <T extends Closeable> OptionalStream<T> of(T stream) {
        return new OptionalStream<>(stream);
    }

    static <T extends Closeable> OptionalStream<T> absent() {
        return new OptionalStream<>(null);
    }

    public boolean isPresent() {
        return stream != null;
    }

    public T get() {
        if (stream == null) {
            throw new IllegalStateException("absent");
        }
        return stream;
    }
}
