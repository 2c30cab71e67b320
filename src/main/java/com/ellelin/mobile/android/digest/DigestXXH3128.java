/*
 * Backs HashType.XXH3_128 with an Xxh3128Algorithm engine; the fixed length of 16 is also how many
 * bytes BaseDigest.digest writes into the result.
 */
package com.ellelin.mobile.android.digest;

import androidx.annotation.NonNull;

import unnamed.DigestEngine;
import unnamed.Xxh3128Algorithm;

final class DigestXXH3128 extends BaseDigest {

    @NonNull
    @Override
    public DigestEngine createDigestOfAlgorithm() {
        return new Xxh3128Algorithm().createEngine();
    }

    @Override
    public int getDigestLength() {
        return 16;
    }
}
