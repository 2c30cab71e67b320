/*
 * Hands out DigestEngine objects, and each call makes its own MessageDigest, so engines share no
 * state. createEngine looks up MD5, and the anonymous engine forwards update, digest, the digest
 * length and reset to that MessageDigest. Checked exceptions become unchecked ones, so callers
 * need no try blocks.
 */
package unnamed;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes MD5 engines, backed by the platform's MessageDigest.
 */
public final class Md5Factory {
    public static final Md5Factory INSTANCE = new Md5Factory();

    public DigestEngine createEngine() {
        final MessageDigest md5;
        try {
            // A platform without MD5 fails here with IllegalStateException, when the engine is
            // created rather than when it is first used.
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return new DigestEngine() {
            @Override
            public void update(byte[] data, int offset, int length) {
                md5.update(data, offset, length);
            }

            @Override
            public int digest(byte[] result, int offset, int length) {
                try {
                    // MessageDigest writes the 16-byte hash into result at offset and then resets
                    // itself, so the engine starts over as DigestEngine requires. A length under
                    // 16 throws DigestException, which is rethrown as IllegalArgumentException.
                    return md5.digest(result, offset, length);
                } catch (DigestException e) {
                    throw new IllegalArgumentException(e);
                }
            }

            @Override
            public int getDigestLength() {
                return md5.getDigestLength();
            }

            @Override
            public void reset() {
                md5.reset();
            }
        };
    }
}
