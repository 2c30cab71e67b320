/*
 * Maps a HashType to a Digest, building a fresh instance on each call so callers never share
 * engine state.
 */
package com.ellelin.mobile.android.digest;

import androidx.annotation.NonNull;

import com.ellelin.mobile.api.network.HashType;
import com.ellelin.mobile.digest.Digest;

import unnamed.ErrorReporter;

public final class DigestFactory {

    @NonNull
    public static Digest createDigest(@NonNull HashType algorithm) throws IllegalArgumentException {
        final Digest instance;
        switch (algorithm) {
            case MD5:       instance = new DigestMD5(); break;
            case XXH3_64:   instance = new DigestXXH364(); break;
            case XXH3_128:  instance = new DigestXXH3128(); break;
            case XXH64:     instance = new DigestXXH64(); break;
            // Any other HashType is sent to ErrorReporter with a message, and instance stays null,
            // so the caller receives null.
            default:
                ErrorReporter.report(algorithm, "Unsupported hashing algorithm: ");
                instance = null;
                break;
        }
        return instance;
    }
}
