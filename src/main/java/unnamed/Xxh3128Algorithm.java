package unnamed;

import java.nio.ByteBuffer;

import net.openhft.hashing.LongTupleHashFunction;

/**
 * XXH3 128-bit, seed 0; the digest is the canonical 16 bytes, high half first, big-endian.
 */
public final class Xxh3128Algorithm {

    public DigestEngine createEngine() {
        return new DigestEngine.Buffered(16, data -> {
            long[] hash = LongTupleHashFunction.xx128().hashBytes(data);
            return ByteBuffer.allocate(16).putLong(hash[1]).putLong(hash[0]).array();
        });
    }
}
