/*
 * Supplies BaseDigest with an MD5 engine taken from the shared Md5Factory instance.
 */
package com.ellelin.mobile.android.digest;

import androidx.annotation.NonNull;

import unnamed.DigestEngine;
import unnamed.Md5Factory;

final class DigestMD5 extends BaseDigest {

    @NonNull
    @Override
    public DigestEngine createDigestOfAlgorithm() {
        return Md5Factory.INSTANCE.createEngine();
    }
}
