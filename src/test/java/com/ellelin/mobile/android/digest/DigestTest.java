/*
 * Checks the hashes from DigestFactory against fixed hex vectors. Each input is fed in two
 * updates, so state must carry across update calls. A second test covers odd inputs and checks
 * that hexDigest starts a fresh hash.
 */
package com.ellelin.mobile.android.digest;

import static org.junit.Assert.assertEquals;

import com.ellelin.mobile.api.network.HashType;
import com.ellelin.mobile.digest.Digest;
import com.ellelin.mobile.utils.security.Crypto;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** Known vectors of the hashes downloads are checked with. */
public class DigestTest {
    /**
     * 43 ASCII characters repeated five times: 215 bytes, one per character.
     */
    private static final byte[] FOX = "The quick brown fox jumps over the lazy dog".repeat(5)
            .getBytes(StandardCharsets.US_ASCII);

    /**
     * Splits the input at byte 100 into 100 and 115 bytes.
     */
    private static String hashInTwoParts(HashType type) {
        Digest digest = DigestFactory.createDigest(type);
        digest.update(FOX, 0, 100);
        digest.update(FOX, 100, FOX.length - 100);
        return digest.hexDigest();
    }

    @Test
    public void knownVectors() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Crypto.md5Hex("abc"));
        assertEquals("72e675a726ce0cb5d68a512fcf0308de", hashInTwoParts(HashType.MD5));
        assertEquals("5ae3b76a90443be3", hashInTwoParts(HashType.XXH64));
        assertEquals("b4396b3d8a0789df", hashInTwoParts(HashType.XXH3_64));
        assertEquals("5caf761f8d70036295c96bd8d56d0656", hashInTwoParts(HashType.XXH3_128));
    }

    @Test
    public void digestResetsAndRejectsBadBuffers() {
        Digest digest = DigestFactory.createDigest(HashType.XXH64);
        // Offset 50 with length 215 reaches past the end of the 215-byte array; this call and the
        // null update must not throw.
        digest.update(FOX, 50, FOX.length);
        digest.update(null);
        byte[] small = new byte[7];
        // A 7-byte buffer cannot hold the 8-byte XXH64 value, so digest writes nothing and returns
        // 0.
        assertEquals(0, digest.digest(small, 0, small.length));
        assertEquals("ef46db3751d8e999", digest.hexDigest());
        // After hexDigest, hashing "abc" alone must give its own value, so no earlier input may
        // remain.
        digest.update("abc".getBytes(StandardCharsets.US_ASCII));
        assertEquals("44bc2cf5ad770999", digest.hexDigest());
    }
}
