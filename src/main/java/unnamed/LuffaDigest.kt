/*
 * Keeps a 24-word hash state in three groups of eight and updates it one 32-byte block at a time;
 * variant 0 gives a 28-byte digest and any other variant a 32-byte one. compress first XORs a
 * doubled sum of all three groups, plus the message, into every group, then runs eight rounds of a
 * bitwise nonlinear layer, word mixing and round constants on each group separately. doFinal pads
 * the pending block, adds one all-zero block and outputs the XOR of the three groups. reset must
 * run before doFinal, because it allocates the padding buffer.
 */
package unnamed

/**
 * variant only picks the digest length; compress and every constant table are the same for all
 * variants.
 */
class LuffaDigest(val variant: Int) : BlockDigest2() {
    /**
     * state0 to state7 are group one, state8 to state15 group two and state16 to state23 group
     * three; in each group, words 0 to 3 and words 4 to 7 are the two halves that the round
     * function pairs up.
     */
    var state0: Int = 0
    var state1: Int = 0
    var state2: Int = 0
    var state3: Int = 0
    var state4: Int = 0
    var state5: Int = 0
    var state6: Int = 0
    var state7: Int = 0
    var state8: Int = 0
    var state9: Int = 0
    var state10: Int = 0
    var state11: Int = 0
    var state12: Int = 0
    var state13: Int = 0
    var state14: Int = 0
    var state15: Int = 0
    var state16: Int = 0
    var state17: Int = 0
    var state18: Int = 0
    var state19: Int = 0
    var state20: Int = 0
    var state21: Int = 0
    var state22: Int = 0
    var state23: Int = 0
    /**
     * Scratch block used only by doFinal for padding.
     */
    lateinit var tmpBuf: ByteArray

    companion object {
        /**
         * Starting values for state0 through state23, in that order.
         */
        @JvmField
        val INITIAL_STATE: IntArray = intArrayOf(
            1831149161, 1152405984, 1319792564, -604535707,
            1848188945, -1877660172, -301629127, -554299205,
            -1011594347, -640486826, 1894705568, -569794653,
            1570440535, -1882635085, -820195570, 1953289601,
            -135280483, 1572493185, 67202277, -1385849851,
            50731343, 1718425654, 615129866, -1960424729,
        )

        /**
         * Round constants for group one: entry i goes into state0 (this array) or state4 (the next
         * one) in round i, so each array needs exactly eight entries.
         */
        @JvmField
        val STEP1_CONSTANTS_0: IntArray = intArrayOf(
            809079974, -1058647399, 1824733714, -598304706,
            503320719, 2013282877, -1889830782, -1763583214,
        )

        @JvmField
        val STEP1_CONSTANTS_4: IntArray = intArrayOf(
            -533497832, 1142663437, 2134168642, -1819729537,
            -441926426, 1383381748, 646486951, -1709019491,
        )

        /**
         * Same role for group two, XORed into state8 and state12.
         */
        @JvmField
        val STEP2_CONSTANTS_8: IntArray = intArrayOf(
            -1226960659, 1895070382, 117941204, 471764817,
            1887059269, -1364032158, -1161161335, 1084518206,
        )

        @JvmField
        val STEP2_CONSTANTS_12: IntArray = intArrayOf(
            23617341, 94469364, -1123431734, -198759640,
            340452812, -89674197, 776532417, -1188837628,
        )

        /**
         * Same role for group three, XORed into state16 and state20.
         */
        @JvmField
        val STEP3_CONSTANTS_16: IntArray = intArrayOf(
            -64955950, 877997605, 2061009295, -2076674486,
            -1150427086, -306741048, -645631146, -1563982796,
        )

        @JvmField
        val STEP3_CONSTANTS_20: IntArray = intArrayOf(
            -497126719, -433865870, 1549313188, 507044583,
            2028178333, 660104985, 921544063, 1882893543,
        )
    }

    override fun reset() {
        // Allocating tmpBuf here means doFinal fails on an uninitialized lateinit if reset has
        // never run.
        tmpBuf = ByteArray(32)
        loadInitialState()
    }

    /**
     * compress reads exactly eight words at offsets 0 to 28, and doFinal pads to 32, so both
     * depend on this length.
     */
    override fun getBlockLength(): Int = 32

    override fun doFinal(offset: Int, out: ByteArray) {
        // bufferPosition counts the message bytes waiting in the partial block and must be below
        // 32. For example, with 5 bytes waiting, 0x80 goes at index 5, indices 6 to 31 are zeroed,
        // and 27 bytes go to update, filling the block to 32.
        val index: Int = bufferPosition
        tmpBuf[index] = 0x80.toByte()
        var k: Int = index + 1
        while (k < 32) {
            tmpBuf[k] = 0
            k++
        }
        update(tmpBuf, index, 32 - index)
        // Clearing the 0x80 marker and the bytes before it makes the second update pass a block
        // that is entirely zero.
        k = 0
        while (k < index + 1) {
            tmpBuf[k] = 0
            k++
        }
        update(tmpBuf, 0, 32)
        // Each output word is the XOR of the same position in the three groups and is written at
        // offset + 4 * word.
        ByteUtils.writeInt(state0 xor state8 xor state16, offset, out)
        ByteUtils.writeInt(state1 xor state9 xor state17, offset + 4, out)
        ByteUtils.writeInt(state2 xor state10 xor state18, offset + 8, out)
        ByteUtils.writeInt(state3 xor state11 xor state19, offset + 12, out)
        ByteUtils.writeInt(state4 xor state12 xor state20, offset + 16, out)
        ByteUtils.writeInt(state5 xor state13 xor state21, offset + 20, out)
        ByteUtils.writeInt(state6 xor state14 xor state22, offset + 24, out)
        // The 28-byte variant writes seven words and leaves out[offset + 28] to out[offset + 31]
        // untouched.
        if (getDigestLength() == 32) {
            ByteUtils.writeInt(state7 xor state15 xor state23, offset + 28, out)
        }
    }

    override fun getDigestLength(): Int = when (variant) {
        0 -> 28
        else -> 32
    }

    override fun loadInitialState() {
        state0 = INITIAL_STATE[0]
        state1 = INITIAL_STATE[1]
        state2 = INITIAL_STATE[2]
        state3 = INITIAL_STATE[3]
        state4 = INITIAL_STATE[4]
        state5 = INITIAL_STATE[5]
        state6 = INITIAL_STATE[6]
        state7 = INITIAL_STATE[7]
        state8 = INITIAL_STATE[8]
        state9 = INITIAL_STATE[9]
        state10 = INITIAL_STATE[10]
        state11 = INITIAL_STATE[11]
        state12 = INITIAL_STATE[12]
        state13 = INITIAL_STATE[13]
        state14 = INITIAL_STATE[14]
        state15 = INITIAL_STATE[15]
        state16 = INITIAL_STATE[16]
        state17 = INITIAL_STATE[17]
        state18 = INITIAL_STATE[18]
        state19 = INITIAL_STATE[19]
        state20 = INITIAL_STATE[20]
        state21 = INITIAL_STATE[21]
        state22 = INITIAL_STATE[22]
        state23 = INITIAL_STATE[23]
    }

    override fun compress(block: ByteArray) {
        // The block must hold at least 32 bytes, read as eight 32-bit words.
        val m0: Int = ByteUtils.readInt(0, block)
        val m1: Int = ByteUtils.readInt(4, block)
        val m2: Int = ByteUtils.readInt(8, block)
        val m3: Int = ByteUtils.readInt(12, block)
        val m4: Int = ByteUtils.readInt(16, block)
        val m5: Int = ByteUtils.readInt(20, block)
        val m6: Int = ByteUtils.readInt(24, block)
        val m7: Int = ByteUtils.readInt(28, block)
        // message injection: the three state blocks are summed, the sum is doubled and fed back with the message
        val sum0: Int = state0 xor state8
        val sum1: Int = state1 xor state9
        val sum2: Int = state2 xor state10
        val sum3: Int = state3 xor state11
        val sum4: Int = state4 xor state12
        val sum5: Int = state5 xor state13
        val sum6: Int = state6 xor state14
        val sum7: Int = state7 xor state15
        val total0: Int = sum0 xor state16
        val total1: Int = sum1 xor state17
        val total4: Int = sum4 xor state20
        val total5: Int = sum5 xor state21
        val total6: Int = sum6 xor state22
        val total7: Int = sum7 xor state23
        // Doubling moves each word of the summed state up one place and folds total7 back into
        // words 0, 1, 3 and 4. Word 0 becomes total7, word 1 total0 ^ total7, word 3 total2 ^
        // total7 and word 4 total3 ^ total7, while words 2, 5, 6 and 7 are plain total1, total4,
        // total5 and total6. For example, if only total7 is 1, the doubled sum has 1 in words 0,
        // 1, 3 and 4.
        val doubled4: Int = sum3 xor state19 xor total7
        val doubled3: Int = sum2 xor state18 xor total7
        val doubled1: Int = total0 xor total7
        state0 = total7 xor state0 xor m0
        state1 = m1 xor (state1 xor doubled1)
        state2 = total1 xor state2 xor m2
        state3 = m3 xor (doubled3 xor state3)
        state4 = m4 xor (doubled4 xor state4)
        state5 = m5 xor (total4 xor state5)
        state6 = m6 xor (total5 xor state6)
        state7 = m7 xor (total6 xor state7)
        // Group two gets the message doubled the same way: m7, m0^m7, m1, m2^m7, m3^m7, m4, m5 and
        // m6 go into words 8 to 15.
        val m3m7: Int = m3 xor m7
        val m2m7: Int = m2 xor m7
        val m0m7: Int = m0 xor m7
        state8 = m7 xor (total7 xor state8)
        state9 = m0m7 xor (doubled1 xor state9)
        state10 = total1 xor state10 xor m1
        state11 = m2m7 xor (doubled3 xor state11)
        // Words 12 to 15 and 20 to 23 are held in pre values because they are rotated after the
        // injection.
        val pre12: Int = m3m7 xor (doubled4 xor state12)
        val pre13: Int = m4 xor (total4 xor state13)
        val pre14: Int = m5 xor (total5 xor state14)
        val pre15: Int = m6 xor (total6 xor state15)
        // Group three gets the message doubled twice, so m6 takes the part m7 had: m6, m7^m6,
        // m0^m7, m1^m6, m2^m7^m6, m3^m7, m4 and m5.
        state16 = m6 xor (total7 xor state16)
        state17 = m7 xor m6 xor (doubled1 xor state17)
        state18 = m0m7 xor (total1 xor state18)
        state19 = m1 xor m6 xor (doubled3 xor state19)
        val pre20: Int = m2m7 xor m6 xor (doubled4 xor state20)
        val pre21: Int = m3m7 xor (total4 xor state21)
        val pre22: Int = m4 xor (total5 xor state22)
        val pre23: Int = total6 xor state23 xor m5
        // Each pair of shifts is a 32-bit left rotation, by 1 for words 12 to 15 and by 2 for
        // words 20 to 23. ushr keeps the wrapped-in bits from being sign-filled. Group one is not
        // rotated.
        state12 = (pre12 ushr 31) or (pre12 shl 1)
        state13 = (pre13 shl 1) or (pre13 ushr 31)
        state14 = (pre14 shl 1) or (pre14 ushr 31)
        state15 = (pre15 shl 1) or (pre15 ushr 31)
        state20 = (pre20 ushr 30) or (pre20 shl 2)
        state21 = (pre21 ushr 30) or (pre21 shl 2)
        state22 = (pre22 shl 2) or (pre22 ushr 30)
        state23 = (pre23 ushr 30) or (pre23 shl 2)
        // first block: non-linear layer on both word groups, then word mixing and round constants
        for (i in 0 until 8) {
            // All eight words are read into locals before any is written, because state4 is
            // overwritten in the first column while b3 still needs its old value.
            val a0: Int = state0
            val a1: Int = state1
            val a2: Int = state2
            val a3: Int = state3
            // p0 to p6 compute a fixed nonlinear function bit by bit: bit j of each crumb depends
            // only on bit j of a0 to a3.
            val p0: Int = a2 xor a3
            val p1: Int = (a0 or a1) xor a3
            val p2: Int = a3 and a0
            val p3: Int = a1.inv() xor p2
            val p4: Int = p2 xor p0
            val p5: Int = (p0 and p1) xor p3
            val p6: Int = p3 or p4
            val crumb0: Int = a0 xor p6
            val crumb3: Int = p4 xor p5
            val crumb2: Int = p5 and p6
            val crumb1: Int = p6 xor p1.inv()
            // The upper half enters in the order state5, state6, state7, state4. Its outputs
            // q4^q5, b0^q6, q6^~q1 and q5&q6 pair with crumb0 to crumb3 in that order.
            val b0: Int = state5
            val b1: Int = state6
            val b2: Int = state7
            val b3: Int = state4
            val q0: Int = b2 xor b3
            val q1: Int = (b0 or b1) xor b3
            val q2: Int = b3 and b0
            val q3: Int = b1.inv() xor q2
            val q4: Int = q2 xor q0
            val q5: Int = (q0 and q1) xor q3
            val q6: Int = q3 or q4
            // Each column mixes one lower word with one upper word. right ^= left, then left =
            // rotl(left, 2) ^ right, then right = rotl(right, 14) ^ left. Word j becomes
            // rotl(left, 10) ^ right and word j + 4 becomes rotl(right, 1).
            var left: Int = crumb0
            var right: Int = q4 xor q5 xor left
            left = ((left shl 2) or (left ushr 30)) xor right
            right = ((right shl 14) or (right ushr 18)) xor left
            // Round constants reach only column 0 (words 0 and 4), indexed by round i.
            state0 = ((left shl 10) or (left ushr 22)) xor right xor STEP1_CONSTANTS_0[i]
            state4 = STEP1_CONSTANTS_4[i] xor ((right shl 1) or (right ushr 31))
            left = crumb1
            right = b0 xor q6 xor left
            left = ((left shl 2) or (left ushr 30)) xor right
            right = ((right shl 14) or (right ushr 18)) xor left
            state1 = ((left shl 10) or (left ushr 22)) xor right
            state5 = (right shl 1) or (right ushr 31)
            left = crumb2
            right = q6 xor q1.inv() xor left
            left = ((left shl 2) or (left ushr 30)) xor right
            right = ((right shl 14) or (right ushr 18)) xor left
            state2 = ((left shl 10) or (left ushr 22)) xor right
            state6 = (right shl 1) or (right ushr 31)
            left = crumb3
            right = (q5 and q6) xor left
            left = ((left shl 2) or (left ushr 30)) xor right
            right = ((right shl 14) or (right ushr 18)) xor left
            state3 = ((left shl 10) or (left ushr 22)) xor right
            state7 = (right shl 1) or (right ushr 31)
        }
        // second block
        for (i in 0 until 8) {
            // Same round as group one on state8 to state15 with the STEP2 tables; the three loops
            // differ only in their words and constants.
            val a0: Int = state8
            val a1: Int = state9
            val a2: Int = state10
            val a3: Int = state11
            val p0: Int = a2 xor a3
            val p1: Int = (a0 or a1) xor a3
            val p2: Int = a3 and a0
            val p3: Int = a1.inv() xor p2
            val p4: Int = p2 xor p0
            val p5: Int = (p0 and p1) xor p3
            val p6: Int = p3 or p4
            val crumb0: Int = a0 xor p6
            val crumb3: Int = p4 xor p5
            val crumb2: Int = p5 and p6
            val crumb1: Int = p6 xor p1.inv()
            val b0: Int = state13
            val b1: Int = state14
            val b2: Int = state15
            val b3: Int = state12
            val q0: Int = b2 xor b3
            val q1: Int = (b0 or b1) xor b3
            val q2: Int = b3 and b0
            val q3: Int = b1.inv() xor q2
            val q4: Int = q2 xor q0
            val q5: Int = (q0 and q1) xor q3
            val q6: Int = q3 or q4
            var left: Int = crumb0
            var right: Int = q4 xor q5 xor left
            left = ((left shl 2) or (left ushr 30)) xor right
            right = ((right shl 14) or (right ushr 18)) xor left
            state8 = ((left shl 10) or (left ushr 22)) xor right xor STEP2_CONSTANTS_8[i]
            state12 = STEP2_CONSTANTS_12[i] xor ((right shl 1) or (right ushr 31))
            left = crumb1
            right = b0 xor q6 xor left
            left = ((left shl 2) or (left ushr 30)) xor right
            right = ((right shl 14) or (right ushr 18)) xor left
            state9 = ((left shl 10) or (left ushr 22)) xor right
            state13 = (right shl 1) or (right ushr 31)
            left = crumb2
            right = q6 xor q1.inv() xor left
            left = ((left shl 2) or (left ushr 30)) xor right
            right = ((right shl 14) or (right ushr 18)) xor left
            state10 = ((left shl 10) or (left ushr 22)) xor right
            state14 = (right shl 1) or (right ushr 31)
            left = crumb3
            right = (q5 and q6) xor left
            left = ((left shl 2) or (left ushr 30)) xor right
            right = ((right shl 14) or (right ushr 18)) xor left
            state11 = ((left shl 10) or (left ushr 22)) xor right
            state15 = (right shl 1) or (right ushr 31)
        }
        // third block
        for (i in 0 until 8) {
            // Group three, with the STEP3 tables; groups exchange no words inside the rounds, only
            // through the injection at the start of compress.
            val a0: Int = state16
            val a1: Int = state17
            val a2: Int = state18
            val a3: Int = state19
            val p0: Int = a2 xor a3
            val p1: Int = (a0 or a1) xor a3
            val p2: Int = a3 and a0
            val p3: Int = a1.inv() xor p2
            val p4: Int = p2 xor p0
            val p5: Int = (p0 and p1) xor p3
            val p6: Int = p3 or p4
            val crumb0: Int = a0 xor p6
            val crumb3: Int = p4 xor p5
            val crumb2: Int = p5 and p6
            val crumb1: Int = p6 xor p1.inv()
            val b0: Int = state21
            val b1: Int = state22
            val b2: Int = state23
            val b3: Int = state20
            val q0: Int = b2 xor b3
            val q1: Int = (b0 or b1) xor b3
            val q2: Int = b3 and b0
            val q3: Int = b1.inv() xor q2
            val q4: Int = q2 xor q0
            val q5: Int = (q0 and q1) xor q3
            val q6: Int = q3 or q4
            var left: Int = crumb0
            var right: Int = q4 xor q5 xor left
            left = ((left shl 2) or (left ushr 30)) xor right
            right = ((right shl 14) or (right ushr 18)) xor left
            state16 = ((left shl 10) or (left ushr 22)) xor right xor STEP3_CONSTANTS_16[i]
            state20 = STEP3_CONSTANTS_20[i] xor ((right shl 1) or (right ushr 31))
            left = crumb1
            right = b0 xor q6 xor left
            left = ((left shl 2) or (left ushr 30)) xor right
            right = ((right shl 14) or (right ushr 18)) xor left
            state17 = ((left shl 10) or (left ushr 22)) xor right
            state21 = (right shl 1) or (right ushr 31)
            left = crumb2
            right = q6 xor q1.inv() xor left
            left = ((left shl 2) or (left ushr 30)) xor right
            right = ((right shl 14) or (right ushr 18)) xor left
            state18 = ((left shl 10) or (left ushr 22)) xor right
            state22 = (right shl 1) or (right ushr 31)
            left = crumb3
            right = (q5 and q6) xor left
            left = ((left shl 2) or (left ushr 30)) xor right
            right = ((right shl 14) or (right ushr 18)) xor left
            state19 = ((left shl 10) or (left ushr 22)) xor right
            state23 = (right shl 1) or (right ushr 31)
        }
    }

    /**
     * Digest bytes shl 3 gives bits: 28 bytes gives Luffa-224, 32 bytes gives Luffa-256.
     */
    override fun toString(): String = "Luffa-" + (getDigestLength() shl 3)
}
