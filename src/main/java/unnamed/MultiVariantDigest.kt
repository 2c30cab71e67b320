/*
 * Computes MD4, SHA-0 or SHA-1 digests over 64-byte blocks, and the integer variant passed at
 * construction picks the algorithm: 0 is MD4, 1 is SHA-0 and any other value is SHA-1. Every
 * override here branches on variant and works on one shared chaining state, currentVal, which
 * holds four words for MD4 and five for the other two. The order of use is fixed: allocate creates
 * and resets the state, each processBlock call compresses one block into it by adding its round
 * results back, and writeDigest calls finish before serializing the words. SHA-0 and SHA-1 share
 * the same step layout and differ only in how later message words are expanded.
 */
package unnamed

/**
 * padding and digestSize go to BlockDigest unchanged. Every override reads variant, and because
 * variant is a val the branch chosen stays the same for the object's whole life, so the array size
 * chosen in allocate always matches the indices used later.
 */
class MultiVariantDigest(padding: Boolean, digestSize: Int, val variant: Int) : BlockDigest(padding, digestSize) {

    /**
     * Chaining words that processBlock updates and writeDigest serializes. Because the property is
     * lateinit, reading it before allocate has run throws UninitializedPropertyAccessException,
     * and that includes calls to reset.
     */
    lateinit var currentVal: IntArray

    /**
     * Always builds a new array and then resets it, so any state from an earlier message is
     * dropped rather than reused. The SHA-0 branch and the fallback branch are identical, and both
     * give the five words the SHA paths index.
     */
    override fun allocate() {
        when (variant) {
            MD4 -> {
                currentVal = IntArray(4)
                reset()
            }

            SHA0 -> {
                currentVal = IntArray(5)
                reset()
            }

            else -> {
                currentVal = IntArray(5)
                reset()
            }
        }
    }

    /**
     * All three variants consume 64 bytes per block, which matches the 64 bytes processBlock
     * reads: sixteen 32-bit words for MD4 and w0 to w15 for the SHA paths.
     */
    override val blockSize: Int
        get() = when (variant) {
            MD4 -> 64
            SHA0 -> 64
            else -> 64
        }

    /**
     * Writes the state as bytes starting at offset. out needs at least offset + digestLength
     * bytes, which is 16 for MD4 and 20 otherwise, because word i goes to offset + 4i through
     * offset + 4i + 3.
     */
    override fun writeDigest(offset: Int, out: ByteArray) {
        when (variant) {
            MD4 -> {
                // finish runs before the words are read, so the serialized bytes are whatever
                // currentVal holds after that call.
                finish()
                for (i in 0 until 4) {
                    // MD4 emits each word low byte first. For example, a word 0x11223344 with
                    // offset 0 and i = 1 lands in out[4..7] as 44 33 22 11.
                    ByteUtils.intToLittleEndian(currentVal[i], i * 4 + offset, out)
                }
            }

            else -> {
                finish()
                for (i in 0 until 5) {
                    // SHA-0 and SHA-1 emit each word high byte first. For example, 0x11223344
                    // becomes 11 22 33 44, and the five words fill 20 bytes.
                    ByteUtils.intToBigEndian(currentVal[i], i * 4 + offset, out)
                }
            }
        }
    }

    /**
     * Equals the number of bytes writeDigest produces: 4 words × 4 bytes = 16 for MD4 and 5 × 4 =
     * 20 otherwise.
     */
    override val digestLength: Int
        get() = when (variant) {
            MD4 -> 16
            SHA0 -> 20
            else -> 20
        }

    /**
     * Overwrites the existing array in place and never allocates, so allocate must have run first.
     * The MD4 branch sets four words and the other branch sets five. SHA-0 and SHA-1 start from
     * the same words, and their first four equal MD4's.
     */
    override fun reset() {
        when (variant) {
            MD4 -> {
                currentVal[0] = 0x67452301
                // A hex literal above Int.MAX_VALUE has type Long in Kotlin, so toInt is needed.
                // It keeps the low 32 bits, which means the bit pattern is exact even though the
                // Int reads as negative.
                currentVal[1] = 0xefcdab89.toInt()
                currentVal[2] = 0x98badcfe.toInt()
                currentVal[3] = 0x10325476
            }

            else -> {
                currentVal[0] = 0x67452301
                currentVal[1] = 0xefcdab89.toInt()
                currentVal[2] = 0x98badcfe.toInt()
                currentVal[3] = 0x10325476
                // Written as a negated literal so that it fits in Int directly without toInt. Its
                // top bit is set.
                currentVal[4] = -0x3c2d1e10
            }
        }
    }

    /**
     * MD4 and SHA-0 return straight after their helper, so the inline code after this when runs
     * only for variants other than 0 and 1. input must supply 64 bytes for every variant.
     */
    override fun processBlock(input: ByteArray) {
        when (variant) {
            MD4 -> {
                processBlockMd4(input)
                return
            }

            SHA0 -> {
                processBlockSha0(input)
                return
            }
        }

        //SHA-1
        var a: Int = currentVal[0]
        // The working copies start from the current state. currentVal itself is written only after
        // all 80 steps, in the final additions.
        var b: Int = currentVal[1]
        var c: Int = currentVal[2]
        var d: Int = currentVal[3]
        var e: Int = currentVal[4]
        var temp: Int

        // Rounds 0-19
        val w0: Int = ByteUtils.bigEndianToInt(0, input)
        // Each step computes rotl5(a) plus a round function of b, c and d plus the oldest
        // register, the word and the stage constant, and stores the result in that oldest
        // register. The variables are never shuffled. Instead their roles rotate: step 0 writes e,
        // step 1 writes d, and so on down to a, after which the cycle starts again with e. That is
        // why the steps repeat every five. The round function (b and c) or (b.inv() and d) takes
        // c's bit where b is 1 and d's bit where b is 0.
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), (b and c) or (b.inv() and d), e, w0, 0x5a827999)
        // Rotates b left by 30 bits, which is the same as right by 2. ushr is used so that no sign
        // bits are shifted in. Example: 0x00000004 becomes 0x00000001.
        b = (b shl 30) or (b ushr 2)
        // Message word t is read from bytes 4t to 4t+3 of the block, so w1 starts at byte 4 and
        // w15 at byte 60.
        val w1: Int = ByteUtils.bigEndianToInt(4, input)
        // Now e holds the newest value and acts as a, while a, b and c act as b, c and d, and d is
        // the oldest and receives the result.
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), (a and b) or (a.inv() and c), d, w1, 0x5a827999)
        a = (a shl 30) or (a ushr 2)
        val w2: Int = ByteUtils.bigEndianToInt(8, input)
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), (e and a) or (e.inv() and b), c, w2, 0x5a827999)
        e = (e shl 30) or (e ushr 2)
        val w3: Int = ByteUtils.bigEndianToInt(12, input)
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), (d and e) or (d.inv() and a), b, w3, 0x5a827999)
        d = (d shl 30) or (d ushr 2)
        val w4: Int = ByteUtils.bigEndianToInt(16, input)
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), (c and d) or (c.inv() and e), a, w4, 0x5a827999)
        c = (c shl 30) or (c ushr 2)
        val w5: Int = ByteUtils.bigEndianToInt(20, input)
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), (b and c) or (b.inv() and d), e, w5, 0x5a827999)
        b = (b shl 30) or (b ushr 2)
        val w6: Int = ByteUtils.bigEndianToInt(24, input)
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), (a and b) or (a.inv() and c), d, w6, 0x5a827999)
        a = (a shl 30) or (a ushr 2)
        val w7: Int = ByteUtils.bigEndianToInt(28, input)
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), (e and a) or (e.inv() and b), c, w7, 0x5a827999)
        e = (e shl 30) or (e ushr 2)
        val w8: Int = ByteUtils.bigEndianToInt(32, input)
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), (d and e) or (d.inv() and a), b, w8, 0x5a827999)
        d = (d shl 30) or (d ushr 2)
        val w9: Int = ByteUtils.bigEndianToInt(36, input)
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), (c and d) or (c.inv() and e), a, w9, 0x5a827999)
        c = (c shl 30) or (c ushr 2)
        val w10: Int = ByteUtils.bigEndianToInt(40, input)
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), (b and c) or (b.inv() and d), e, w10, 0x5a827999)
        b = (b shl 30) or (b ushr 2)
        val w11: Int = ByteUtils.bigEndianToInt(44, input)
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), (a and b) or (a.inv() and c), d, w11, 0x5a827999)
        a = (a shl 30) or (a ushr 2)
        val w12: Int = ByteUtils.bigEndianToInt(48, input)
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), (e and a) or (e.inv() and b), c, w12, 0x5a827999)
        e = (e shl 30) or (e ushr 2)
        val w13: Int = ByteUtils.bigEndianToInt(52, input)
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), (d and e) or (d.inv() and a), b, w13, 0x5a827999)
        d = (d shl 30) or (d ushr 2)
        val w14: Int = ByteUtils.bigEndianToInt(56, input)
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), (c and d) or (c.inv() and e), a, w14, 0x5a827999)
        c = (c shl 30) or (c ushr 2)
        // w15 comes from bytes 60 to 63 and is the last word taken directly from input. Every
        // later word is built from earlier words only.
        val w15: Int = ByteUtils.bigEndianToInt(60, input)
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), (b and c) or (b.inv() and d), e, w15, 0x5a827999)
        b = (b shl 30) or (b ushr 2)
        // From here on each message word is expanded and rotated left by one bit
        temp = w13 xor w8 xor w2 xor w0
        // Combines the words 3, 8, 14 and 16 positions back, then rotates left by one bit.
        // Example: temp = 0x80000001 gives (temp shl 1) = 0x00000002 and (temp ushr 31) =
        // 0x00000001, so w16 = 0x00000003.
        val w16: Int = (temp shl 1) or (temp ushr 31)
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), (a and b) or (a.inv() and c), d, w16, 0x5a827999)
        a = (a shl 30) or (a ushr 2)
        temp = w14 xor w9 xor w3 xor w1
        val w17: Int = (temp shl 1) or (temp ushr 31)
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), (e and a) or (e.inv() and b), c, w17, 0x5a827999)
        e = (e shl 30) or (e ushr 2)
        temp = w15 xor w10 xor w4 xor w2
        val w18: Int = (temp shl 1) or (temp ushr 31)
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), (d and e) or (d.inv() and a), b, w18, 0x5a827999)
        d = (d shl 30) or (d ushr 2)
        // w19 already uses the expanded w16, so the schedule has to be computed in increasing
        // order. Reordering these declarations would not compile.
        temp = w16 xor w11 xor w5 xor w3
        val w19: Int = (temp shl 1) or (temp ushr 31)
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), (c and d) or (c.inv() and e), a, w19, 0x5a827999)
        c = (c shl 30) or (c ushr 2)

        // Rounds 20-39
        temp = w17 xor w12 xor w6 xor w4
        // From this step on, the round function and the stage constant change, while the word
        // expansion stays the same as before.
        val w20: Int = (temp shl 1) or (temp ushr 31)
        // Parity function: each output bit is the xor of the three input bits. Example: bits 1, 1,
        // 0 give 0.
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), b xor c xor d, e, w20, 0x6ed9eba1)
        b = (b shl 30) or (b ushr 2)
        temp = w18 xor w13 xor w7 xor w5
        val w21: Int = (temp shl 1) or (temp ushr 31)
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), a xor b xor c, d, w21, 0x6ed9eba1)
        a = (a shl 30) or (a ushr 2)
        temp = w19 xor w14 xor w8 xor w6
        val w22: Int = (temp shl 1) or (temp ushr 31)
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), e xor a xor b, c, w22, 0x6ed9eba1)
        e = (e shl 30) or (e ushr 2)
        temp = w20 xor w15 xor w9 xor w7
        val w23: Int = (temp shl 1) or (temp ushr 31)
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), d xor e xor a, b, w23, 0x6ed9eba1)
        d = (d shl 30) or (d ushr 2)
        temp = w21 xor w16 xor w10 xor w8
        val w24: Int = (temp shl 1) or (temp ushr 31)
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), c xor d xor e, a, w24, 0x6ed9eba1)
        c = (c shl 30) or (c ushr 2)
        temp = w22 xor w17 xor w11 xor w9
        val w25: Int = (temp shl 1) or (temp ushr 31)
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), b xor c xor d, e, w25, 0x6ed9eba1)
        b = (b shl 30) or (b ushr 2)
        temp = w23 xor w18 xor w12 xor w10
        val w26: Int = (temp shl 1) or (temp ushr 31)
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), a xor b xor c, d, w26, 0x6ed9eba1)
        a = (a shl 30) or (a ushr 2)
        temp = w24 xor w19 xor w13 xor w11
        val w27: Int = (temp shl 1) or (temp ushr 31)
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), e xor a xor b, c, w27, 0x6ed9eba1)
        e = (e shl 30) or (e ushr 2)
        temp = w25 xor w20 xor w14 xor w12
        val w28: Int = (temp shl 1) or (temp ushr 31)
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), d xor e xor a, b, w28, 0x6ed9eba1)
        d = (d shl 30) or (d ushr 2)
        temp = w26 xor w21 xor w15 xor w13
        val w29: Int = (temp shl 1) or (temp ushr 31)
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), c xor d xor e, a, w29, 0x6ed9eba1)
        c = (c shl 30) or (c ushr 2)
        temp = w27 xor w22 xor w16 xor w14
        val w30: Int = (temp shl 1) or (temp ushr 31)
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), b xor c xor d, e, w30, 0x6ed9eba1)
        b = (b shl 30) or (b ushr 2)
        temp = w28 xor w23 xor w17 xor w15
        val w31: Int = (temp shl 1) or (temp ushr 31)
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), a xor b xor c, d, w31, 0x6ed9eba1)
        a = (a shl 30) or (a ushr 2)
        temp = w29 xor w24 xor w18 xor w16
        val w32: Int = (temp shl 1) or (temp ushr 31)
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), e xor a xor b, c, w32, 0x6ed9eba1)
        e = (e shl 30) or (e ushr 2)
        temp = w30 xor w25 xor w19 xor w17
        val w33: Int = (temp shl 1) or (temp ushr 31)
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), d xor e xor a, b, w33, 0x6ed9eba1)
        d = (d shl 30) or (d ushr 2)
        temp = w31 xor w26 xor w20 xor w18
        val w34: Int = (temp shl 1) or (temp ushr 31)
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), c xor d xor e, a, w34, 0x6ed9eba1)
        c = (c shl 30) or (c ushr 2)
        temp = w32 xor w27 xor w21 xor w19
        val w35: Int = (temp shl 1) or (temp ushr 31)
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), b xor c xor d, e, w35, 0x6ed9eba1)
        b = (b shl 30) or (b ushr 2)
        temp = w33 xor w28 xor w22 xor w20
        val w36: Int = (temp shl 1) or (temp ushr 31)
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), a xor b xor c, d, w36, 0x6ed9eba1)
        a = (a shl 30) or (a ushr 2)
        temp = w34 xor w29 xor w23 xor w21
        val w37: Int = (temp shl 1) or (temp ushr 31)
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), e xor a xor b, c, w37, 0x6ed9eba1)
        e = (e shl 30) or (e ushr 2)
        temp = w35 xor w30 xor w24 xor w22
        val w38: Int = (temp shl 1) or (temp ushr 31)
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), d xor e xor a, b, w38, 0x6ed9eba1)
        d = (d shl 30) or (d ushr 2)
        temp = w36 xor w31 xor w25 xor w23
        val w39: Int = (temp shl 1) or (temp ushr 31)
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), c xor d xor e, a, w39, 0x6ed9eba1)
        c = (c shl 30) or (c ushr 2)

        // Rounds 40-59
        temp = w37 xor w32 xor w26 xor w24
        val w40: Int = (temp shl 1) or (temp ushr 31)
        // Majority function: each output bit is the value held by at least two of b, c and d.
        // Example: b = 1, c = 0, d = 1 gives (c or d) and b = 1, which or-ed with (c and d) = 0
        // yields 1. The stage constant is written as a negative literal so that it fits in Int.
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), ((c or d) and b) or (c and d), e, w40, -0x70e44324)
        b = (b shl 30) or (b ushr 2)
        temp = w38 xor w33 xor w27 xor w25
        val w41: Int = (temp shl 1) or (temp ushr 31)
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), ((b or c) and a) or (b and c), d, w41, -0x70e44324)
        a = (a shl 30) or (a ushr 2)
        temp = w39 xor w34 xor w28 xor w26
        val w42: Int = (temp shl 1) or (temp ushr 31)
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), ((a or b) and e) or (a and b), c, w42, -0x70e44324)
        e = (e shl 30) or (e ushr 2)
        temp = w40 xor w35 xor w29 xor w27
        val w43: Int = (temp shl 1) or (temp ushr 31)
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), ((e or a) and d) or (e and a), b, w43, -0x70e44324)
        d = (d shl 30) or (d ushr 2)
        temp = w41 xor w36 xor w30 xor w28
        val w44: Int = (temp shl 1) or (temp ushr 31)
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), ((d or e) and c) or (d and e), a, w44, -0x70e44324)
        c = (c shl 30) or (c ushr 2)
        temp = w42 xor w37 xor w31 xor w29
        val w45: Int = (temp shl 1) or (temp ushr 31)
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), ((c or d) and b) or (c and d), e, w45, -0x70e44324)
        b = (b shl 30) or (b ushr 2)
        temp = w43 xor w38 xor w32 xor w30
        val w46: Int = (temp shl 1) or (temp ushr 31)
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), ((b or c) and a) or (b and c), d, w46, -0x70e44324)
        a = (a shl 30) or (a ushr 2)
        temp = w44 xor w39 xor w33 xor w31
        val w47: Int = (temp shl 1) or (temp ushr 31)
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), ((a or b) and e) or (a and b), c, w47, -0x70e44324)
        e = (e shl 30) or (e ushr 2)
        temp = w45 xor w40 xor w34 xor w32
        val w48: Int = (temp shl 1) or (temp ushr 31)
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), ((e or a) and d) or (e and a), b, w48, -0x70e44324)
        d = (d shl 30) or (d ushr 2)
        temp = w46 xor w41 xor w35 xor w33
        val w49: Int = (temp shl 1) or (temp ushr 31)
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), ((d or e) and c) or (d and e), a, w49, -0x70e44324)
        c = (c shl 30) or (c ushr 2)
        temp = w47 xor w42 xor w36 xor w34
        val w50: Int = (temp shl 1) or (temp ushr 31)
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), ((c or d) and b) or (c and d), e, w50, -0x70e44324)
        b = (b shl 30) or (b ushr 2)
        temp = w48 xor w43 xor w37 xor w35
        val w51: Int = (temp shl 1) or (temp ushr 31)
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), ((b or c) and a) or (b and c), d, w51, -0x70e44324)
        a = (a shl 30) or (a ushr 2)
        temp = w49 xor w44 xor w38 xor w36
        val w52: Int = (temp shl 1) or (temp ushr 31)
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), ((a or b) and e) or (a and b), c, w52, -0x70e44324)
        e = (e shl 30) or (e ushr 2)
        temp = w50 xor w45 xor w39 xor w37
        val w53: Int = (temp shl 1) or (temp ushr 31)
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), ((e or a) and d) or (e and a), b, w53, -0x70e44324)
        d = (d shl 30) or (d ushr 2)
        temp = w51 xor w46 xor w40 xor w38
        val w54: Int = (temp shl 1) or (temp ushr 31)
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), ((d or e) and c) or (d and e), a, w54, -0x70e44324)
        c = (c shl 30) or (c ushr 2)
        temp = w52 xor w47 xor w41 xor w39
        val w55: Int = (temp shl 1) or (temp ushr 31)
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), ((c or d) and b) or (c and d), e, w55, -0x70e44324)
        b = (b shl 30) or (b ushr 2)
        temp = w53 xor w48 xor w42 xor w40
        val w56: Int = (temp shl 1) or (temp ushr 31)
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), ((b or c) and a) or (b and c), d, w56, -0x70e44324)
        a = (a shl 30) or (a ushr 2)
        temp = w54 xor w49 xor w43 xor w41
        val w57: Int = (temp shl 1) or (temp ushr 31)
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), ((a or b) and e) or (a and b), c, w57, -0x70e44324)
        e = (e shl 30) or (e ushr 2)
        temp = w55 xor w50 xor w44 xor w42
        val w58: Int = (temp shl 1) or (temp ushr 31)
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), ((e or a) and d) or (e and a), b, w58, -0x70e44324)
        d = (d shl 30) or (d ushr 2)
        temp = w56 xor w51 xor w45 xor w43
        val w59: Int = (temp shl 1) or (temp ushr 31)
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), ((d or e) and c) or (d and e), a, w59, -0x70e44324)
        c = (c shl 30) or (c ushr 2)

        // Rounds 60-79
        temp = w57 xor w52 xor w46 xor w44
        val w60: Int = (temp shl 1) or (temp ushr 31)
        // The parity function returns for the last twenty steps, paired with this stage's own
        // constant.
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), b xor c xor d, e, w60, -0x359d3e2a)
        b = (b shl 30) or (b ushr 2)
        temp = w58 xor w53 xor w47 xor w45
        val w61: Int = (temp shl 1) or (temp ushr 31)
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), a xor b xor c, d, w61, -0x359d3e2a)
        a = (a shl 30) or (a ushr 2)
        temp = w59 xor w54 xor w48 xor w46
        val w62: Int = (temp shl 1) or (temp ushr 31)
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), e xor a xor b, c, w62, -0x359d3e2a)
        e = (e shl 30) or (e ushr 2)
        temp = w60 xor w55 xor w49 xor w47
        val w63: Int = (temp shl 1) or (temp ushr 31)
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), d xor e xor a, b, w63, -0x359d3e2a)
        d = (d shl 30) or (d ushr 2)
        temp = w61 xor w56 xor w50 xor w48
        val w64: Int = (temp shl 1) or (temp ushr 31)
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), c xor d xor e, a, w64, -0x359d3e2a)
        c = (c shl 30) or (c ushr 2)
        temp = w62 xor w57 xor w51 xor w49
        val w65: Int = (temp shl 1) or (temp ushr 31)
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), b xor c xor d, e, w65, -0x359d3e2a)
        b = (b shl 30) or (b ushr 2)
        temp = w63 xor w58 xor w52 xor w50
        val w66: Int = (temp shl 1) or (temp ushr 31)
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), a xor b xor c, d, w66, -0x359d3e2a)
        a = (a shl 30) or (a ushr 2)
        temp = w64 xor w59 xor w53 xor w51
        val w67: Int = (temp shl 1) or (temp ushr 31)
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), e xor a xor b, c, w67, -0x359d3e2a)
        e = (e shl 30) or (e ushr 2)
        temp = w65 xor w60 xor w54 xor w52
        val w68: Int = (temp shl 1) or (temp ushr 31)
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), d xor e xor a, b, w68, -0x359d3e2a)
        d = (d shl 30) or (d ushr 2)
        temp = w66 xor w61 xor w55 xor w53
        val w69: Int = (temp shl 1) or (temp ushr 31)
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), c xor d xor e, a, w69, -0x359d3e2a)
        c = (c shl 30) or (c ushr 2)
        temp = w67 xor w62 xor w56 xor w54
        val w70: Int = (temp shl 1) or (temp ushr 31)
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), b xor c xor d, e, w70, -0x359d3e2a)
        b = (b shl 30) or (b ushr 2)
        temp = w68 xor w63 xor w57 xor w55
        val w71: Int = (temp shl 1) or (temp ushr 31)
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), a xor b xor c, d, w71, -0x359d3e2a)
        a = (a shl 30) or (a ushr 2)
        temp = w69 xor w64 xor w58 xor w56
        val w72: Int = (temp shl 1) or (temp ushr 31)
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), e xor a xor b, c, w72, -0x359d3e2a)
        e = (e shl 30) or (e ushr 2)
        temp = w70 xor w65 xor w59 xor w57
        val w73: Int = (temp shl 1) or (temp ushr 31)
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), d xor e xor a, b, w73, -0x359d3e2a)
        d = (d shl 30) or (d ushr 2)
        temp = w71 xor w66 xor w60 xor w58
        val w74: Int = (temp shl 1) or (temp ushr 31)
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), c xor d xor e, a, w74, -0x359d3e2a)
        c = (c shl 30) or (c ushr 2)
        temp = w72 xor w67 xor w61 xor w59
        val w75: Int = (temp shl 1) or (temp ushr 31)
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), b xor c xor d, e, w75, -0x359d3e2a)
        b = (b shl 30) or (b ushr 2)
        temp = w73 xor w68 xor w62 xor w60
        val w76: Int = (temp shl 1) or (temp ushr 31)
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), a xor b xor c, d, w76, -0x359d3e2a)
        a = (a shl 30) or (a ushr 2)
        temp = w74 xor w69 xor w63 xor w61
        val w77: Int = (temp shl 1) or (temp ushr 31)
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), e xor a xor b, c, w77, -0x359d3e2a)
        e = (e shl 30) or (e ushr 2)
        temp = w75 xor w70 xor w64 xor w62
        val w78: Int = (temp shl 1) or (temp ushr 31)
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), d xor e xor a, b, w78, -0x359d3e2a)
        d = (d shl 30) or (d ushr 2)
        temp = w76 xor w71 xor w65 xor w63
        val w79: Int = (temp shl 1) or (temp ushr 31)
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), c xor d xor e, a, w79, -0x359d3e2a)
        // Step 79 writes a, and 80 steps make exactly sixteen five-step cycles. So a to e end in
        // their starting roles and can be added back position by position.
        c = (c shl 30) or (c ushr 2)

        // Adds the compressed values to the state. Kotlin Int addition wraps around on overflow,
        // so each word stays the sum modulo 2^32.
        currentVal[0] += a
        currentVal[1] += b
        currentVal[2] += c
        currentVal[3] += d
        currentVal[4] += e
    }

    /**
     * Returns the algorithm name for the variant. Any value other than 0 or 1 reports SHA-1,
     * matching the fallback branches elsewhere.
     */
    override fun toString(): String {
        return when (variant) {
            MD4 -> "MD4"
            SHA0 -> "SHA-0"
            else -> "SHA-1"
        }
    }

    /**
     * Runs one MD4 compression over a 64-byte block. It loads sixteen little-endian words, applies
     * three rounds of sixteen steps on the working variables a0 to d0, and then adds those back
     * into currentVal. The original a to d are read only by the first four steps. Indexing
     * input[63] directly means a shorter array throws ArrayIndexOutOfBoundsException.
     */
    private fun processBlockMd4(input: ByteArray) {
        val a: Int = currentVal[0]
        val b: Int = currentVal[1]
        val c: Int = currentVal[2]
        val d: Int = currentVal[3]

        // Builds a word low byte first from bytes 0 to 3. Example: bytes 01 02 03 04 give
        // 0x04030201. The mask with 0xFF matters because a byte 0xFF converts to the Int -1.
        // Without the mask, its sign bits would flood the upper bytes when or-ed in. Infix
        // functions such as shl and or share one precedence and group left to right, which is why
        // the later shifts sit in their own parentheses.
        val X0: Int = (input[3].toInt() and 0xFF) shl 24 or ((input[2].toInt() and 0xFF) shl 16) or
                ((input[1].toInt() and 0xFF) shl 8) or
                (input[0].toInt() and 0xFF)
        val X1: Int = (input[7].toInt() and 0xFF) shl 24 or ((input[6].toInt() and 0xFF) shl 16) or
                ((input[5].toInt() and 0xFF) shl 8) or
                (input[4].toInt() and 0xFF)
        val X2: Int = (input[11].toInt() and 0xFF) shl 24 or ((input[10].toInt() and 0xFF) shl 16) or
                ((input[9].toInt() and 0xFF) shl 8) or
                (input[8].toInt() and 0xFF)
        val X3: Int = (input[15].toInt() and 0xFF) shl 24 or ((input[14].toInt() and 0xFF) shl 16) or
                ((input[13].toInt() and 0xFF) shl 8) or
                (input[12].toInt() and 0xFF)
        val X4: Int = (input[19].toInt() and 0xFF) shl 24 or ((input[18].toInt() and 0xFF) shl 16) or
                ((input[17].toInt() and 0xFF) shl 8) or
                (input[16].toInt() and 0xFF)
        val X5: Int = (input[23].toInt() and 0xFF) shl 24 or ((input[22].toInt() and 0xFF) shl 16) or
                ((input[21].toInt() and 0xFF) shl 8) or
                (input[20].toInt() and 0xFF)
        val X6: Int = (input[27].toInt() and 0xFF) shl 24 or ((input[26].toInt() and 0xFF) shl 16) or
                ((input[25].toInt() and 0xFF) shl 8) or
                (input[24].toInt() and 0xFF)
        val X7: Int = (input[31].toInt() and 0xFF) shl 24 or ((input[30].toInt() and 0xFF) shl 16) or
                ((input[29].toInt() and 0xFF) shl 8) or
                (input[28].toInt() and 0xFF)
        val X8: Int = (input[35].toInt() and 0xFF) shl 24 or ((input[34].toInt() and 0xFF) shl 16) or
                ((input[33].toInt() and 0xFF) shl 8) or
                (input[32].toInt() and 0xFF)
        val X9: Int = (input[39].toInt() and 0xFF) shl 24 or ((input[38].toInt() and 0xFF) shl 16) or
                ((input[37].toInt() and 0xFF) shl 8) or
                (input[36].toInt() and 0xFF)
        val X10: Int = (input[43].toInt() and 0xFF) shl 24 or ((input[42].toInt() and 0xFF) shl 16) or
                ((input[41].toInt() and 0xFF) shl 8) or
                (input[40].toInt() and 0xFF)
        val X11: Int = (input[47].toInt() and 0xFF) shl 24 or ((input[46].toInt() and 0xFF) shl 16) or
                ((input[45].toInt() and 0xFF) shl 8) or
                (input[44].toInt() and 0xFF)
        val X12: Int = (input[51].toInt() and 0xFF) shl 24 or ((input[50].toInt() and 0xFF) shl 16) or
                ((input[49].toInt() and 0xFF) shl 8) or
                (input[48].toInt() and 0xFF)
        val X13: Int = (input[55].toInt() and 0xFF) shl 24 or ((input[54].toInt() and 0xFF) shl 16) or
                ((input[53].toInt() and 0xFF) shl 8) or
                (input[52].toInt() and 0xFF)
        val X14: Int = (input[59].toInt() and 0xFF) shl 24 or ((input[58].toInt() and 0xFF) shl 16) or
                ((input[57].toInt() and 0xFF) shl 8) or
                (input[56].toInt() and 0xFF)
        // The last word uses bytes 60 to 63, which is where the 64-byte block requirement comes
        // from.
        val X15: Int = (input[63].toInt() and 0xFF) shl 24 or ((input[62].toInt() and 0xFF) shl 16) or
                ((input[61].toInt() and 0xFF) shl 8) or
                (input[60].toInt() and 0xFF)

        // Round 1 - F cycle, 16 times.
        var t: Int = a + (((c xor d) and b) xor d) + X0
        // F is written as ((c xor d) and b) xor d, which takes c's bit where b is 1 and d's bit
        // where b is 0. Example: b = 0 makes the and give 0, so the result is d. The sum uses
        // plain +, so it wraps modulo 2^32. The result is then rotated left by 3, and ushr keeps
        // the rotation free of sign fill.
        var a0: Int = (t shl 3) or (t ushr 29)
        t = d + (((b xor c) and a0) xor c) + X1
        // Each rotation pairs shifts that add up to 32: 7 and 25 here, then 11 and 21, and 19 and
        // 13. Each of the four registers always gets the same amount in round 1.
        var d0: Int = (t shl 7) or (t ushr 25)
        t = c + (((a0 xor b) and d0) xor b) + X2
        var c0: Int = (t shl 11) or (t ushr 21)
        t = b + (((d0 xor a0) and c0) xor a0) + X3
        var b0: Int = (t shl 19) or (t ushr 13)
        // The second group of four repeats the first group's pattern on the updated registers and
        // takes the next words in order. Round 1 reads X0 to X15 sequentially.
        t = a0 + (((c0 xor d0) and b0) xor d0) + X4
        a0 = (t shl 3) or (t ushr 29)
        t = d0 + (((b0 xor c0) and a0) xor c0) + X5
        d0 = (t shl 7) or (t ushr 25)
        t = c0 + (((a0 xor b0) and d0) xor b0) + X6
        c0 = (t shl 11) or (t ushr 21)
        t = b0 + (((d0 xor a0) and c0) xor a0) + X7
        b0 = (t shl 19) or (t ushr 13)
        t = a0 + (((c0 xor d0) and b0) xor d0) + X8
        a0 = (t shl 3) or (t ushr 29)
        t = d0 + (((b0 xor c0) and a0) xor c0) + X9
        d0 = (t shl 7) or (t ushr 25)
        t = c0 + (((a0 xor b0) and d0) xor b0) + X10
        c0 = (t shl 11) or (t ushr 21)
        t = b0 + (((d0 xor a0) and c0) xor a0) + X11
        b0 = (t shl 19) or (t ushr 13)
        t = a0 + (((c0 xor d0) and b0) xor d0) + X12
        a0 = (t shl 3) or (t ushr 29)
        t = d0 + (((b0 xor c0) and a0) xor c0) + X13
        d0 = (t shl 7) or (t ushr 25)
        t = c0 + (((a0 xor b0) and d0) xor b0) + X14
        c0 = (t shl 11) or (t ushr 21)
        t = b0 + (((d0 xor a0) and c0) xor a0) + X15
        b0 = (t shl 19) or (t ushr 13)

        // Round 2 - G cycle, 16 times.
        t = Md4Ops.sum(a0, (d0 and c0) or ((d0 or c0) and b0), X0, 0x5a827999)
        // Round 2 uses the majority function (d and c) or ((d or c) and b), together with the
        // word, the register and the stage constant passed to Md4Ops.sum. Words are taken by
        // column, X0, X4, X8, X12, then X1, X5 and so on. The shifts are 3, 5, 9 and 13, and
        // writing ushr first still gives a left rotation.
        a0 = (t ushr 29) or (t shl 3)
        t = Md4Ops.sum(d0, (c0 and b0) or ((c0 or b0) and a0), X4, 0x5a827999)
        d0 = (t ushr 27) or (t shl 5)
        t = Md4Ops.sum(c0, (b0 and a0) or ((b0 or a0) and d0), X8, 0x5a827999)
        c0 = (t ushr 23) or (t shl 9)
        t = Md4Ops.sum(b0, (a0 and d0) or ((a0 or d0) and c0), X12, 0x5a827999)
        b0 = (t ushr 19) or (t shl 13)
        t = Md4Ops.sum(a0, (d0 and c0) or ((d0 or c0) and b0), X1, 0x5a827999)
        a0 = (t ushr 29) or (t shl 3)
        t = Md4Ops.sum(d0, (c0 and b0) or ((c0 or b0) and a0), X5, 0x5a827999)
        d0 = (t ushr 27) or (t shl 5)
        t = Md4Ops.sum(c0, (b0 and a0) or ((b0 or a0) and d0), X9, 0x5a827999)
        c0 = (t ushr 23) or (t shl 9)
        t = Md4Ops.sum(b0, (a0 and d0) or ((a0 or d0) and c0), X13, 0x5a827999)
        b0 = (t ushr 19) or (t shl 13)
        t = Md4Ops.sum(a0, (d0 and c0) or ((d0 or c0) and b0), X2, 0x5a827999)
        a0 = (t ushr 29) or (t shl 3)
        t = Md4Ops.sum(d0, (c0 and b0) or ((c0 or b0) and a0), X6, 0x5a827999)
        d0 = (t ushr 27) or (t shl 5)
        t = Md4Ops.sum(c0, (b0 and a0) or ((b0 or a0) and d0), X10, 0x5a827999)
        c0 = (t ushr 23) or (t shl 9)
        t = Md4Ops.sum(b0, (a0 and d0) or ((a0 or d0) and c0), X14, 0x5a827999)
        b0 = (t ushr 19) or (t shl 13)
        t = Md4Ops.sum(a0, (d0 and c0) or ((d0 or c0) and b0), X3, 0x5a827999)
        a0 = (t ushr 29) or (t shl 3)
        t = Md4Ops.sum(d0, (c0 and b0) or ((c0 or b0) and a0), X7, 0x5a827999)
        d0 = (t ushr 27) or (t shl 5)
        t = Md4Ops.sum(c0, (b0 and a0) or ((b0 or a0) and d0), X11, 0x5a827999)
        c0 = (t ushr 23) or (t shl 9)
        t = Md4Ops.sum(b0, (a0 and d0) or ((a0 or d0) and c0), X15, 0x5a827999)
        b0 = (t ushr 19) or (t shl 13)

        // Round 3 - H cycle, 16 times.
        t = Md4Ops.sum(a0, b0 xor c0 xor d0, X0, 0x6ed9eba1)
        // Round 3 uses parity over the three other registers. Words follow the order 0, 8, 4, 12,
        // 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7, 15, and the left rotations are 3, 9, 11 and 15.
        a0 = (t ushr 29) or (t shl 3)
        t = Md4Ops.sum(d0, a0 xor b0 xor c0, X8, 0x6ed9eba1)
        d0 = (t ushr 23) or (t shl 9)
        t = Md4Ops.sum(c0, d0 xor a0 xor b0, X4, 0x6ed9eba1)
        c0 = (t ushr 21) or (t shl 11)
        t = Md4Ops.sum(b0, c0 xor d0 xor a0, X12, 0x6ed9eba1)
        b0 = (t ushr 17) or (t shl 15)
        t = Md4Ops.sum(a0, b0 xor c0 xor d0, X2, 0x6ed9eba1)
        a0 = (t ushr 29) or (t shl 3)
        t = Md4Ops.sum(d0, a0 xor b0 xor c0, X10, 0x6ed9eba1)
        d0 = (t ushr 23) or (t shl 9)
        t = Md4Ops.sum(c0, d0 xor a0 xor b0, X6, 0x6ed9eba1)
        c0 = (t ushr 21) or (t shl 11)
        t = Md4Ops.sum(b0, c0 xor d0 xor a0, X14, 0x6ed9eba1)
        b0 = (t ushr 17) or (t shl 15)
        t = Md4Ops.sum(a0, b0 xor c0 xor d0, X1, 0x6ed9eba1)
        a0 = (t ushr 29) or (t shl 3)
        t = Md4Ops.sum(d0, a0 xor b0 xor c0, X9, 0x6ed9eba1)
        d0 = (t ushr 23) or (t shl 9)
        t = Md4Ops.sum(c0, d0 xor a0 xor b0, X5, 0x6ed9eba1)
        c0 = (t ushr 21) or (t shl 11)
        t = Md4Ops.sum(b0, c0 xor d0 xor a0, X13, 0x6ed9eba1)
        b0 = (t ushr 17) or (t shl 15)
        t = Md4Ops.sum(a0, b0 xor c0 xor d0, X3, 0x6ed9eba1)
        a0 = (t ushr 29) or (t shl 3)
        t = Md4Ops.sum(d0, a0 xor b0 xor c0, X11, 0x6ed9eba1)
        d0 = (t ushr 23) or (t shl 9)
        t = Md4Ops.sum(c0, d0 xor a0 xor b0, X7, 0x6ed9eba1)
        c0 = (t ushr 21) or (t shl 11)
        t = Md4Ops.sum(b0, c0 xor d0 xor a0, X15, 0x6ed9eba1)
        b0 = (t ushr 17) or (t shl 15)
        // After the 48 steps, each register is added back into its own slot with wrapping Int
        // addition. currentVal[4] is not touched, since MD4 uses four words.
        currentVal[0] += a0
        currentVal[1] += b0
        currentVal[2] += c0
        currentVal[3] += d0
    }

    /**
     * Runs one SHA-0 compression. The step layout, round functions, constants and final additions
     * match the inline SHA-1 path in processBlock step for step. The only difference is that w16
     * to w79 are the xor of four earlier words with no rotation, so the two variants give
     * different digests for the same block.
     */
    private fun processBlockSha0(input: ByteArray) {
        var a: Int = currentVal[0]
        var b: Int = currentVal[1]
        var c: Int = currentVal[2]
        var d: Int = currentVal[3]
        var e: Int = currentVal[4]

        // Rounds 0-19
        val w0: Int = ByteUtils.bigEndianToInt(0, input)
        // Same step as in the SHA-1 path: the register acting as e receives the result, and the
        // one acting as b is rotated by 30.
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), (b and c) or (b.inv() and d), e, w0, 0x5a827999)
        b = (b shl 30) or (b ushr 2)
        val w1: Int = ByteUtils.bigEndianToInt(4, input)
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), (a and b) or (a.inv() and c), d, w1, 0x5a827999)
        a = (a shl 30) or (a ushr 2)
        val w2: Int = ByteUtils.bigEndianToInt(8, input)
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), (e and a) or (e.inv() and b), c, w2, 0x5a827999)
        e = (e shl 30) or (e ushr 2)
        val w3: Int = ByteUtils.bigEndianToInt(12, input)
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), (d and e) or (d.inv() and a), b, w3, 0x5a827999)
        d = (d shl 30) or (d ushr 2)
        val w4: Int = ByteUtils.bigEndianToInt(16, input)
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), (c and d) or (c.inv() and e), a, w4, 0x5a827999)
        c = (c shl 30) or (c ushr 2)
        val w5: Int = ByteUtils.bigEndianToInt(20, input)
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), (b and c) or (b.inv() and d), e, w5, 0x5a827999)
        b = (b shl 30) or (b ushr 2)
        val w6: Int = ByteUtils.bigEndianToInt(24, input)
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), (a and b) or (a.inv() and c), d, w6, 0x5a827999)
        a = (a shl 30) or (a ushr 2)
        val w7: Int = ByteUtils.bigEndianToInt(28, input)
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), (e and a) or (e.inv() and b), c, w7, 0x5a827999)
        e = (e shl 30) or (e ushr 2)
        val w8: Int = ByteUtils.bigEndianToInt(32, input)
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), (d and e) or (d.inv() and a), b, w8, 0x5a827999)
        d = (d shl 30) or (d ushr 2)
        val w9: Int = ByteUtils.bigEndianToInt(36, input)
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), (c and d) or (c.inv() and e), a, w9, 0x5a827999)
        c = (c shl 30) or (c ushr 2)
        val w10: Int = ByteUtils.bigEndianToInt(40, input)
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), (b and c) or (b.inv() and d), e, w10, 0x5a827999)
        b = (b shl 30) or (b ushr 2)
        val w11: Int = ByteUtils.bigEndianToInt(44, input)
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), (a and b) or (a.inv() and c), d, w11, 0x5a827999)
        a = (a shl 30) or (a ushr 2)
        val w12: Int = ByteUtils.bigEndianToInt(48, input)
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), (e and a) or (e.inv() and b), c, w12, 0x5a827999)
        e = (e shl 30) or (e ushr 2)
        val w13: Int = ByteUtils.bigEndianToInt(52, input)
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), (d and e) or (d.inv() and a), b, w13, 0x5a827999)
        d = (d shl 30) or (d ushr 2)
        val w14: Int = ByteUtils.bigEndianToInt(56, input)
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), (c and d) or (c.inv() and e), a, w14, 0x5a827999)
        c = (c shl 30) or (c ushr 2)
        val w15: Int = ByteUtils.bigEndianToInt(60, input)
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), (b and c) or (b.inv() and d), e, w15, 0x5a827999)
        b = (b shl 30) or (b ushr 2)
        // SHA-0 expands the message words without the one-bit rotation of SHA-1
        val w16: Int = w13 xor w8 xor w2 xor w0
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), (a and b) or (a.inv() and c), d, w16, 0x5a827999)
        a = (a shl 30) or (a ushr 2)
        val w17: Int = w14 xor w9 xor w3 xor w1
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), (e and a) or (e.inv() and b), c, w17, 0x5a827999)
        e = (e shl 30) or (e ushr 2)
        val w18: Int = w15 xor w10 xor w4 xor w2
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), (d and e) or (d.inv() and a), b, w18, 0x5a827999)
        d = (d shl 30) or (d ushr 2)
        // w19 depends on w16, which is itself expanded, so these words have to be derived in
        // increasing order.
        val w19: Int = w16 xor w11 xor w5 xor w3
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), (c and d) or (c.inv() and e), a, w19, 0x5a827999)
        c = (c shl 30) or (c ushr 2)

        // Rounds 20-39
        val w20: Int = w17 xor w12 xor w6 xor w4
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), b xor c xor d, e, w20, 0x6ed9eba1)
        b = (b shl 30) or (b ushr 2)
        val w21: Int = w18 xor w13 xor w7 xor w5
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), a xor b xor c, d, w21, 0x6ed9eba1)
        a = (a shl 30) or (a ushr 2)
        val w22: Int = w19 xor w14 xor w8 xor w6
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), e xor a xor b, c, w22, 0x6ed9eba1)
        e = (e shl 30) or (e ushr 2)
        val w23: Int = w20 xor w15 xor w9 xor w7
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), d xor e xor a, b, w23, 0x6ed9eba1)
        d = (d shl 30) or (d ushr 2)
        val w24: Int = w21 xor w16 xor w10 xor w8
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), c xor d xor e, a, w24, 0x6ed9eba1)
        c = (c shl 30) or (c ushr 2)
        val w25: Int = w22 xor w17 xor w11 xor w9
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), b xor c xor d, e, w25, 0x6ed9eba1)
        b = (b shl 30) or (b ushr 2)
        val w26: Int = w23 xor w18 xor w12 xor w10
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), a xor b xor c, d, w26, 0x6ed9eba1)
        a = (a shl 30) or (a ushr 2)
        val w27: Int = w24 xor w19 xor w13 xor w11
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), e xor a xor b, c, w27, 0x6ed9eba1)
        e = (e shl 30) or (e ushr 2)
        val w28: Int = w25 xor w20 xor w14 xor w12
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), d xor e xor a, b, w28, 0x6ed9eba1)
        d = (d shl 30) or (d ushr 2)
        val w29: Int = w26 xor w21 xor w15 xor w13
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), c xor d xor e, a, w29, 0x6ed9eba1)
        c = (c shl 30) or (c ushr 2)
        val w30: Int = w27 xor w22 xor w16 xor w14
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), b xor c xor d, e, w30, 0x6ed9eba1)
        b = (b shl 30) or (b ushr 2)
        val w31: Int = w28 xor w23 xor w17 xor w15
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), a xor b xor c, d, w31, 0x6ed9eba1)
        a = (a shl 30) or (a ushr 2)
        val w32: Int = w29 xor w24 xor w18 xor w16
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), e xor a xor b, c, w32, 0x6ed9eba1)
        e = (e shl 30) or (e ushr 2)
        val w33: Int = w30 xor w25 xor w19 xor w17
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), d xor e xor a, b, w33, 0x6ed9eba1)
        d = (d shl 30) or (d ushr 2)
        val w34: Int = w31 xor w26 xor w20 xor w18
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), c xor d xor e, a, w34, 0x6ed9eba1)
        c = (c shl 30) or (c ushr 2)
        val w35: Int = w32 xor w27 xor w21 xor w19
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), b xor c xor d, e, w35, 0x6ed9eba1)
        b = (b shl 30) or (b ushr 2)
        val w36: Int = w33 xor w28 xor w22 xor w20
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), a xor b xor c, d, w36, 0x6ed9eba1)
        a = (a shl 30) or (a ushr 2)
        val w37: Int = w34 xor w29 xor w23 xor w21
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), e xor a xor b, c, w37, 0x6ed9eba1)
        e = (e shl 30) or (e ushr 2)
        val w38: Int = w35 xor w30 xor w24 xor w22
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), d xor e xor a, b, w38, 0x6ed9eba1)
        d = (d shl 30) or (d ushr 2)
        val w39: Int = w36 xor w31 xor w25 xor w23
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), c xor d xor e, a, w39, 0x6ed9eba1)
        c = (c shl 30) or (c ushr 2)

        // Rounds 40-59
        val w40: Int = w37 xor w32 xor w26 xor w24
        // The majority function and its negative stage constant, as in the matching SHA-1 steps.
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), ((c or d) and b) or (c and d), e, w40, -0x70e44324)
        b = (b shl 30) or (b ushr 2)
        val w41: Int = w38 xor w33 xor w27 xor w25
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), ((b or c) and a) or (b and c), d, w41, -0x70e44324)
        a = (a shl 30) or (a ushr 2)
        val w42: Int = w39 xor w34 xor w28 xor w26
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), ((a or b) and e) or (a and b), c, w42, -0x70e44324)
        e = (e shl 30) or (e ushr 2)
        val w43: Int = w40 xor w35 xor w29 xor w27
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), ((e or a) and d) or (e and a), b, w43, -0x70e44324)
        d = (d shl 30) or (d ushr 2)
        val w44: Int = w41 xor w36 xor w30 xor w28
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), ((d or e) and c) or (d and e), a, w44, -0x70e44324)
        c = (c shl 30) or (c ushr 2)
        val w45: Int = w42 xor w37 xor w31 xor w29
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), ((c or d) and b) or (c and d), e, w45, -0x70e44324)
        b = (b shl 30) or (b ushr 2)
        val w46: Int = w43 xor w38 xor w32 xor w30
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), ((b or c) and a) or (b and c), d, w46, -0x70e44324)
        a = (a shl 30) or (a ushr 2)
        val w47: Int = w44 xor w39 xor w33 xor w31
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), ((a or b) and e) or (a and b), c, w47, -0x70e44324)
        e = (e shl 30) or (e ushr 2)
        val w48: Int = w45 xor w40 xor w34 xor w32
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), ((e or a) and d) or (e and a), b, w48, -0x70e44324)
        d = (d shl 30) or (d ushr 2)
        val w49: Int = w46 xor w41 xor w35 xor w33
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), ((d or e) and c) or (d and e), a, w49, -0x70e44324)
        c = (c shl 30) or (c ushr 2)
        val w50: Int = w47 xor w42 xor w36 xor w34
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), ((c or d) and b) or (c and d), e, w50, -0x70e44324)
        b = (b shl 30) or (b ushr 2)
        val w51: Int = w48 xor w43 xor w37 xor w35
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), ((b or c) and a) or (b and c), d, w51, -0x70e44324)
        a = (a shl 30) or (a ushr 2)
        val w52: Int = w49 xor w44 xor w38 xor w36
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), ((a or b) and e) or (a and b), c, w52, -0x70e44324)
        e = (e shl 30) or (e ushr 2)
        val w53: Int = w50 xor w45 xor w39 xor w37
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), ((e or a) and d) or (e and a), b, w53, -0x70e44324)
        d = (d shl 30) or (d ushr 2)
        val w54: Int = w51 xor w46 xor w40 xor w38
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), ((d or e) and c) or (d and e), a, w54, -0x70e44324)
        c = (c shl 30) or (c ushr 2)
        val w55: Int = w52 xor w47 xor w41 xor w39
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), ((c or d) and b) or (c and d), e, w55, -0x70e44324)
        b = (b shl 30) or (b ushr 2)
        val w56: Int = w53 xor w48 xor w42 xor w40
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), ((b or c) and a) or (b and c), d, w56, -0x70e44324)
        a = (a shl 30) or (a ushr 2)
        val w57: Int = w54 xor w49 xor w43 xor w41
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), ((a or b) and e) or (a and b), c, w57, -0x70e44324)
        e = (e shl 30) or (e ushr 2)
        val w58: Int = w55 xor w50 xor w44 xor w42
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), ((e or a) and d) or (e and a), b, w58, -0x70e44324)
        d = (d shl 30) or (d ushr 2)
        val w59: Int = w56 xor w51 xor w45 xor w43
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), ((d or e) and c) or (d and e), a, w59, -0x70e44324)
        c = (c shl 30) or (c ushr 2)

        // Rounds 60-79
        val w60: Int = w57 xor w52 xor w46 xor w44
        // The last twenty steps use parity again, with the final stage constant.
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), b xor c xor d, e, w60, -0x359d3e2a)
        b = (b shl 30) or (b ushr 2)
        val w61: Int = w58 xor w53 xor w47 xor w45
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), a xor b xor c, d, w61, -0x359d3e2a)
        a = (a shl 30) or (a ushr 2)
        val w62: Int = w59 xor w54 xor w48 xor w46
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), e xor a xor b, c, w62, -0x359d3e2a)
        e = (e shl 30) or (e ushr 2)
        val w63: Int = w60 xor w55 xor w49 xor w47
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), d xor e xor a, b, w63, -0x359d3e2a)
        d = (d shl 30) or (d ushr 2)
        val w64: Int = w61 xor w56 xor w50 xor w48
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), c xor d xor e, a, w64, -0x359d3e2a)
        c = (c shl 30) or (c ushr 2)
        val w65: Int = w62 xor w57 xor w51 xor w49
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), b xor c xor d, e, w65, -0x359d3e2a)
        b = (b shl 30) or (b ushr 2)
        val w66: Int = w63 xor w58 xor w52 xor w50
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), a xor b xor c, d, w66, -0x359d3e2a)
        a = (a shl 30) or (a ushr 2)
        val w67: Int = w64 xor w59 xor w53 xor w51
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), e xor a xor b, c, w67, -0x359d3e2a)
        e = (e shl 30) or (e ushr 2)
        val w68: Int = w65 xor w60 xor w54 xor w52
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), d xor e xor a, b, w68, -0x359d3e2a)
        d = (d shl 30) or (d ushr 2)
        val w69: Int = w66 xor w61 xor w55 xor w53
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), c xor d xor e, a, w69, -0x359d3e2a)
        c = (c shl 30) or (c ushr 2)
        val w70: Int = w67 xor w62 xor w56 xor w54
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), b xor c xor d, e, w70, -0x359d3e2a)
        b = (b shl 30) or (b ushr 2)
        val w71: Int = w68 xor w63 xor w57 xor w55
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), a xor b xor c, d, w71, -0x359d3e2a)
        a = (a shl 30) or (a ushr 2)
        val w72: Int = w69 xor w64 xor w58 xor w56
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), e xor a xor b, c, w72, -0x359d3e2a)
        e = (e shl 30) or (e ushr 2)
        val w73: Int = w70 xor w65 xor w59 xor w57
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), d xor e xor a, b, w73, -0x359d3e2a)
        d = (d shl 30) or (d ushr 2)
        val w74: Int = w71 xor w66 xor w60 xor w58
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), c xor d xor e, a, w74, -0x359d3e2a)
        c = (c shl 30) or (c ushr 2)
        val w75: Int = w72 xor w67 xor w61 xor w59
        e = Sha1Ops.sum((a shl 5) or (a ushr 27), b xor c xor d, e, w75, -0x359d3e2a)
        b = (b shl 30) or (b ushr 2)
        val w76: Int = w73 xor w68 xor w62 xor w60
        d = Sha1Ops.sum((e shl 5) or (e ushr 27), a xor b xor c, d, w76, -0x359d3e2a)
        a = (a shl 30) or (a ushr 2)
        val w77: Int = w74 xor w69 xor w63 xor w61
        c = Sha1Ops.sum((d shl 5) or (d ushr 27), e xor a xor b, c, w77, -0x359d3e2a)
        e = (e shl 30) or (e ushr 2)
        val w78: Int = w75 xor w70 xor w64 xor w62
        b = Sha1Ops.sum((c shl 5) or (c ushr 27), d xor e xor a, b, w78, -0x359d3e2a)
        d = (d shl 30) or (d ushr 2)
        val w79: Int = w76 xor w71 xor w65 xor w63
        a = Sha1Ops.sum((b shl 5) or (b ushr 27), c xor d xor e, a, w79, -0x359d3e2a)
        c = (c shl 30) or (c ushr 2)

        // Step 79 leaves the roles back in a to e order, so the locals are added position by
        // position. Overflow wraps modulo 2^32.
        currentVal[0] += a
        currentVal[1] += b
        currentVal[2] += c
        currentVal[3] += d
        currentVal[4] += e
    }

    /**
     * Both constants are private, so callers outside the class pass the raw integers: 0 for MD4, 1
     * for SHA-0, and any other value for SHA-1, which has no constant of its own.
     */
    companion object {
        private const val MD4 = 0
        private const val SHA0 = 1
    }
}
