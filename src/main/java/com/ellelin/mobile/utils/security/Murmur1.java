package com.ellelin.mobile.utils.security;

/**
 * 32-bit Murmur hash over a byte buffer.
 */
public class Murmur1 implements MurmurConstants {

    /*
     * 32-bit Murmur hash.
     *
     * @param data The buffer to compute the hash of
     *
     * @param length the length of data to include in the hash
     *
     * @param seed the seed to use for the initial state of the hash
     *
     * @return 32 bit hash
     */
    public static long hash(byte[] data, int length, long seed) {
        // The seed is combined with length times the multiplier. Later steps mask h to 32 bits.
        long h = (seed ^ (length * 3332679571L)) & 0xFFFFFFFF;

        // Reads length bytes from data as little-endian 4-byte blocks. length must not exceed
        // data.length.
        final int nblocks = length >> 2;
        for (int i = 0; i < nblocks; i++) {
            final int i4 = i << 2;
            final long k = (data[i4] & 0xff) |
                    ((data[i4 + 1] & 0xff) << 8) |
                    ((data[i4 + 2] & 0xff) << 16) |
                    ((data[i4 + 3] & 0xff) << 24) & 0xFFFFFFFFL;

            final long l1 = ((h + (k)) & 0xFFFFFFFFL);

            h = (l1 * 3332679571L) & 0xFFFFFFFFL;
            h ^= ((h >> 16) & 0xFFFFFFFFL);
        }

        int idx = nblocks << 2;
        // Cases fall through on purpose: a 3-byte tail also runs cases 2 and 1, and only case 1
        // multiplies and mixes. For length 7, idx is 4 and the tail is 3 bytes.
        switch (length - idx) {
            case 3:
                h = (h + ((data[idx + 2] & 0xff) << 16) & 0xFFFFFFFFL);
            case 2:
                h = ((h + ((data[idx + 1] & 0xff) << 8)) & 0xFFFFFFFFL);
            case 1:
                long l = ((h + (data[idx] & 0xff)) & 0xFFFFFFFFL);
                h = (l * 3332679571L) & 0xFFFFFFFFL;
                h = h ^ ((h >> 16) & 0xFFFFFFFFL);
            default:
        }

        // Final mixing masks h, so the result always lies in 0 to 2^32 - 1.
        long l = h * 3332679571L;
        h = l & 0xFFFFFFFFL;
        h ^= ((h >> 10) & 0xFFFFFFFFL);

        l = (h * 3332679571L);
        h = l & 0xFFFFFFFFL;
        h ^= ((h >> 17) & 0xFFFFFFFFL);

        return h;
    }

    /**
     * Same as {@link #hash(byte[], int, long)}.
     *
     * @param alignedData the buffer to compute the hash of
     * @param length      the length of data to include in the hash
     * @param seed        the seed to use for the initial state of the hash
     * @return 32 bit hash
     */
    public static long hashAligned(byte[] alignedData, int length, long seed) {
        // Delegates directly; alignedData has no alignment requirement.
        return hash(alignedData, length, seed);
    }
}
