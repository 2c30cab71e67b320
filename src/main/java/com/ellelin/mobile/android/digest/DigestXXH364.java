package com.ellelin.mobile.android.digest;

import androidx.annotation.NonNull;

import unnamed.DigestEngine;
import unnamed.Xxh364Algorithm;

/**
 * Digest chosen for HashType.XXH3_64. Its engine comes from Xxh364Algorithm.
 */
final class DigestXXH364 extends BaseDigest {

    @NonNull
    @Override
    public DigestEngine createDigestOfAlgorithm() {
        return new Xxh364Algorithm().createEngine();
    }

}
