/*
 * Sets up Threefish cipher state for a 256, 512 or 1024-bit block. It computes the word counts,
 * allocates the tweak and key word arrays, and picks a ThreefishRounds engine that shares those
 * arrays. Static tables hold i mod 9, 5, 17 and 3 for i from 0 to 79 as precomputed lookups.
 */
package unnamed;

public final class ThreefishState {
    public static final int[] mod9;
    public static final int[] mod5;
    public static final int[] mod17;
    public static final int[] mod3;

    public final int blockSizeBytes;
    public final int blockSizeWords;
    public final long[] tweakWords;
    public final long[] keyWords;
    public boolean forEncryption;
    public final ThreefishCipherBase cipher;

    static {
        int[] iArr = new int[80];
        mod9 = iArr;
        int[] iArr2 = new int[80];
        mod17 = iArr2;
        int[] iArr3 = new int[80];
        mod5 = iArr3;
        int[] iArr4 = new int[80];
        mod3 = iArr4;
        for (int i = 0; i < 80; i++) {
            iArr2[i] = i % 17;
            iArr[i] = i % 9;
            iArr3[i] = i % 5;
            iArr4[i] = i % 3;
        }
    }

    public ThreefishState(int blocksize) {
        // For example, 512 bits gives 64 bytes and 8 64-bit words, and keyWords then holds 2 * 8 +
        // 1 = 17 entries.
        this.blockSizeBytes = blocksize / 8;
        this.blockSizeWords = this.blockSizeBytes / 8;
        long[] currentBlock = new long[this.blockSizeWords];
        this.tweakWords = new long[5];
        this.keyWords = new long[this.blockSizeWords * 2 + 1];
        if (blocksize == 256) {
            // Engine variants 1, 2 and 0 serve 256, 512 and 1024 bits. Any other size goes to
            // Logger2.illegalArgument and then throw null, so no object is built.
            this.cipher = new ThreefishRounds(this.keyWords, this.tweakWords, 1);
            return;
        }
        if (blocksize == 512) {
            this.cipher = new ThreefishRounds(this.keyWords, this.tweakWords, 2);
        } else if (blocksize == 1024) {
            this.cipher = new ThreefishRounds(this.keyWords, this.tweakWords, 0);
        } else {
            Logger2.illegalArgument("Invalid blocksize - Threefish is defined with block size of 256, 512, or 1024 bits");
            throw null;
        }
    }
}
