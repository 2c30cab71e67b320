package com.ellelin.mobile.android.digest;

import androidx.annotation.NonNull;

import unnamed.DigestEngine;
import unnamed.EmptyVkSubclass;

/**
 * Digest chosen for HashType.XXH3_64. Its engine comes from EmptyVkSubclass.
 */
final class DigestXXH364 extends BaseDigest {

    @NonNull
    @Override
    public DigestEngine createDigestOfAlgorithm() {
        return new EmptyVkSubclass().createEngine();
    }

}
