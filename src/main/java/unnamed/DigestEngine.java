package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.function.Function;

/**
 * One running hash: update feeds bytes, digest writes getDigestLength() bytes and starts over.
 */
public interface DigestEngine {
    void update(byte[] data, int offset, int length);

    int digest(byte[] result, int offset, int length);

    int getDigestLength();

    void reset();

    /**
     * Keeps the input and hashes it whole at digest time, for hash functions that take one array.
     */
    final class Buffered implements DigestEngine {
        private final ByteArrayOutputStream input = new ByteArrayOutputStream();
        private final int length;
        private final Function<byte[], byte[]> hash;

        public Buffered(int length, Function<byte[], byte[]> hash) {
            this.length = length;
            this.hash = hash;
        }

        @Override
        public void update(byte[] data, int offset, int length) {
            input.write(data, offset, length);
        }

        @Override
        public int digest(byte[] result, int offset, int length) {
            byte[] value = hash.apply(input.toByteArray());
            int count = Math.min(length, value.length);
            System.arraycopy(value, 0, result, offset, count);
            reset();
            return count;
        }

        @Override
        public int getDigestLength() {
            return length;
        }

        @Override
        public void reset() {
            input.reset();
        }
    }
}
