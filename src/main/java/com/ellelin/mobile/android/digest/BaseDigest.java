/*
 * Adapts a DigestEngine to the Digest API: each subclass supplies the engine, and every call is
 * forwarded to it.
 */
package com.ellelin.mobile.android.digest;

import androidx.annotation.NonNull;

import com.ellelin.mobile.digest.Digest;

import unnamed.DigestEngine;

abstract class BaseDigest extends Digest {
    @NonNull
    protected final DigestEngine digest = createDigestOfAlgorithm();

    @NonNull
    public abstract DigestEngine createDigestOfAlgorithm();

    @Override
    public void append(final byte[] bytes, final int offsetInBlock, final int length) {
        digest.update(bytes, offsetInBlock, length);
    }

    @Override
    public void digest(final byte[] result, final int offsetInResult) {
        digest.digest(result, offsetInResult, getDigestLength());
    }

    @Override
    public int getDigestLength() {
        return digest.getDigestLength();
    }

    @Override
    public void reset() {
        digest.reset();
    }
}
