package com.ellelin.mobile.utils.security;

/**
 * MurmurHash2 32/64 bit implementation.
 */
public class Murmur2 implements MurmurConstants {

	/**
	 * MurmurHash2 32-bit implementation
	 *
	 * @param data   The buffer to compute the hash of
	 * @param length the length of data to include in the hash
	 * @param seed   the seed to use for the initial state of the hash
	 * @return 32 bit hash
	 */
	public static long hash(byte[] data, int length, long seed) {
		// The 32-bit state is kept in a long. Each step masks to the low 32 bits, so the result
		// lies in 0 to 2^32 - 1.
		long h = (seed ^ length) & 0xFFFFFFFFL;

		final int nblocks = length >>> 2; // Shift length to the right by 2 bits

		for (int i = 0; i < nblocks; i++) {
      final int i4 = i << 2;
  		// Blocks are read little-endian, e.g. bytes 1, 0, 0, 0 give k = 1.
  		final long k =  (data[i4    ] & 0xff) |
                      ((data[i4 + 1]  & 0xff) << 8) |
                      ((data[i4 + 2]  & 0xff) << 16) |
                      ((data[i4 + 3]  & 0xff) << 24) & 0xFFFFFFFFL;

			final long l1 = (k * 1540483477L) & 0xFFFFFFFFL;
			final long l2 = ((l1 ^ ((l1 >>> 24) & 0xFFFFFFFFL)) * 1540483477L) & 0xFFFFFFFFL;

			final long l3 = (h * 1540483477L) & 0xFFFFFFFFL;
			final long l4 = (l2 ^ l3) & 0xFFFFFFFFL;
			h = l4;
		}

		int idx = nblocks << 2;
		// Fall-through is intentional: tail bytes are folded in from the highest index down, and
		// only case 1 multiplies. For length 6, idx is 4 and two bytes remain.
		switch (length - idx) {
			case 3:
				h ^= (data[idx + 2] & 0xff) << 16 & 0xFFFFFFFFL;
			case 2:
				h ^= (data[idx + 1] & 0xff) << 8  & 0xFFFFFFFFL;
			case 1:
				long l1 = (h ^ (data[idx] & 0xff)) & 0xFFFFFFFFL;
				h = (l1 * 1540483477L) & 0xFFFFFFFFL;
			default:
		}

		long l2 = ((h >>> 13) ^ h) &0xFFFFFFFFL;
		long l3 = (l2 * 1540483477L) & 0xFFFFFFFFL;
		return l3 ^ (l3 >>> 15);
	}

	/**
	 * MurmurHash2 64-bit implementation
	 *
	 * @param data   The buffer to compute the hash of
	 * @param length the length of data to include in the hash
	 * @param seed   the seed to use for the initial state of the hash
	 * @return 64 bit hash
	 */
	public static long hash64(byte[] data, int length, long seed) {
		// Only the low 32 bits of seed are used. Arithmetic here wraps at 64 bits without masking,
		// so the result may be negative.
		long h = (seed & 0xFFFFFFFFL) ^ (length * -4132994306676758123L);

		final int nblocks = length >> 3;

		for (int i = 0; i < nblocks; i++) {

			final int i8 = i << 3;
			// Each byte is masked with 255 before shifting so its sign bits do not spill into
			// higher bytes.
			long k  = ((long)data[i8    ] & 255) +
					(((long)data[i8 + 1] & 255) << 8) +
					(((long)data[i8 + 2] & 255) << 16) +
					(((long)data[i8 + 3] & 255) << 24) +
					(((long)data[i8 + 4] & 255) << 32) +
					(((long)data[i8 + 5] & 255) << 40) +
					(((long)data[i8 + 6] & 255) << 48) +
					(((long)data[i8 + 7] & 255) << 56);

			k *= -4132994306676758123L;
			k ^= k >>> 47;
			k *= -4132994306676758123L;

			h ^= k;
			h *= -4132994306676758123L;
		}

		// length & 7 is the tail size and length & ~7 is where the tail starts. For length 13,
		// that is 5 bytes from index 8.
		switch (length & 7) {
			case 7: h ^= ((long) (data[(length & ~7) + 6] & 0xff)) << 48;
			case 6: h ^= ((long) (data[(length & ~7) + 5] & 0xff)) << 40;
			case 5: h ^= ((long) (data[(length & ~7) + 4] & 0xff)) << 32;
			case 4: h ^= ((long) (data[(length & ~7) + 3] & 0xff)) << 24;
			case 3: h ^= ((long) (data[(length & ~7) + 2] & 0xff)) << 16;
			case 2: h ^= ((long) (data[(length & ~7) + 1] & 0xff)) << 8;
			case 1: h ^= ((long) (data[length & ~7] & 0xff));
				h *= -4132994306676758123L;
			default:
		}

		h ^= h >>> 47;
		h *= -4132994306676758123L;
		h ^= h >>> 47;

		return h;

	}
}
