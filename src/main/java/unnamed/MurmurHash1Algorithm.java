/*
 * Names a 4-byte hash algorithm "MurmurHash1" and passes its seed to HashAlgorithm.
 */
package unnamed;

public final class MurmurHash1Algorithm extends HashAlgorithm {
    @Override // unnamed.HashAlgorithm
    public final byte[] getDigest() {
        byte[] bArr = new byte[4];
        ByteUtils.putInt(0, 0, bArr);
        return bArr;
    }

    @Override // unnamed.HashAlgorithm
    public final int getDigestLength() {
        // Four bytes, matching the array that getDigest allocates.
        return 4;
    }

    @Override
    public final String toString() {
        return "MurmurHash1";
    }

    public MurmurHash1Algorithm(int seed) {
        super(seed);
    }
}
