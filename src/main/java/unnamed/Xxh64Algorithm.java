package unnamed;

import java.nio.ByteBuffer;

import net.openhft.hashing.LongHashFunction;

/**
 * XXH64, seed 0; the digest is the 8-byte big-endian (canonical) value.
 */
public final class Xxh64Algorithm {

    public DigestEngine createEngine() {
        return new DigestEngine.Buffered(8, data ->
                ByteBuffer.allocate(8).putLong(LongHashFunction.xx().hashBytes(data)).array());
    }
}
