/*
 * Backs HashType.XXH64 with a new Xxh64Algorithm engine and keeps the engine's own digest length.
 */
package com.ellelin.mobile.android.digest;

import androidx.annotation.NonNull;

import unnamed.DigestEngine;
import unnamed.Xxh64Algorithm;

final class DigestXXH64 extends BaseDigest {

    @NonNull
    @Override
    public DigestEngine createDigestOfAlgorithm() {
        return new Xxh64Algorithm().createEngine();
    }

}
