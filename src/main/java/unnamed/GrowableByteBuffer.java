/*
 * Keeps bytes in an array whose first size entries are in use; ensureCapacity grows it, and
 * toByteArray wraps a copy cut to size.
 */
package unnamed;

import java.util.Arrays;

public final class GrowableByteBuffer extends BaseBuilder {
    public byte[] buffer;
    public int size;

    @Override
    public Object toByteArray() {
        byte[] bs = Arrays.copyOf(buffer, size);
        return new ByteArrayHolder(bs);
    }

    @Override
    public void ensureCapacity(int minCapacity) {
        byte[] buf = buffer;
        if (buf.length < minCapacity) {
            // Doubles the length, or uses minCapacity when that is larger: length 8 needing 20
            // becomes 20, and needing 10 becomes 16.
            int newCapacity = buf.length * 2;
            if (minCapacity >= newCapacity) {
                newCapacity = minCapacity;
            }
            buffer = Arrays.copyOf(buf, newCapacity);
        }
    }

    @Override
    public int size() {
        return size;
    }
}
