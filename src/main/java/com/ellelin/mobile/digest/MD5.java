/*
 * Implements Digest by passing each call straight to one engine per instance, created along with
 * the object.
 */
package com.ellelin.mobile.digest;

import unnamed.DigestEngine;
import unnamed.Md5Factory;

/**
 * MD5 digest, on the engine that android.digest's DigestMD5 uses too.
 */
public class MD5 extends Digest {
    private final DigestEngine engine = Md5Factory.INSTANCE.createEngine();

    @Override
    public void append(byte[] data, int offset, int length) {
        engine.update(data, offset, length);
    }

    @Override
    public int getDigestLength() {
        return engine.getDigestLength();
    }

    @Override
    public void digest(byte[] result, int offset) {
        // Writes getDigestLength bytes into result starting at offset, so result needs that much
        // room past the offset.
        engine.digest(result, offset, getDigestLength());
    }

    @Override
    public void reset() {
        engine.reset();
    }
}
