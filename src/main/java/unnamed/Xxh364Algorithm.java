package unnamed;

import java.nio.ByteBuffer;

import net.openhft.hashing.LongHashFunction;

/**
 * XXH3 64-bit, seed 0; the digest is the 8-byte big-endian (canonical) value.
 */
public final class Xxh364Algorithm {

    public DigestEngine createEngine() {
        return new DigestEngine.Buffered(8, data ->
                ByteBuffer.allocate(8).putLong(LongHashFunction.xx3().hashBytes(data)).array());
    }
}
