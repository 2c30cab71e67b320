/*
 * Absorbs 32-bit words into indices 0 to 29 of an inherited state array, then writes a 28- or
 * 32-byte result from it. processBlocks takes one word as an argument and more from a byte array,
 * and runs one fixed step per word. The five steps are the same operation with every state index
 * moved down by six modulo 30, so the state is not moved between words; instead phase (0 to 4)
 * records which step takes the next word. writeOutput uses that phase to undo the offset, runs its
 * closing passes and writes the output words. variant chooses 28 or 32 in getRounds and one of two
 * int tables in getKeyTable.
 */
package unnamed;

public final class KeyedBlockCipher extends StateHashBase {
    /**
     * Seven ints returned by getKeyTable when variant is 0; being static, every instance shares
     * this array.
     */
    public static final int[] keyTableA = {-188149235, 1653012311, -298196964, -529210421, -1592624030, -1706831339,
            -1114806374};
    /**
     * Eight ints returned by getKeyTable for every variant other than 0.
     */
    public static final int[] keyTableB = {-380453410, 1718686559, -522914200, -760171116, -110337507, -67556898,
            -1857427303, 888717896};
    /**
     * Only 0 is tested: 0 selects 28 and keyTableA, while any other value, negative ones included,
     * selects 32 and keyTableB.
     */
    public final int variant;


    public KeyedBlockCipher(int variant) {
        this.variant = variant;
    }


    @Override
    public int getRounds() {
        // Returns 28 for variant 0 and 32 otherwise; these equal the 28 bytes writeOutput always
        // writes and the 32 it writes when the buffer is that long.
        switch (variant) {
            case 0:
                return 0x1c; // 28
            default:
                return 0x20; // 32
        }
    }


    @Override
    public int[] getKeyTable() {
        // Returns the static array itself, so all instances with the same variant see one shared
        // table.
        switch (variant) {
            case 0:
                return keyTableA;
            default:
                return keyTableB;
        }
    }


    // Feeds `word` and then `count` more words read from buf at offset into the state.
    // Each word enters at one of five rotating positions; the position reached when the
    // input runs out is kept in phase so that the next call resumes there.
    @Override
    public void processBlocks(int word, int offset, int count, byte[] buf) {
        // phase says which step takes the next word: 0 puts it in slot 0, 1 in slot 24, 2 in slot
        // 18, 3 in slot 12 and 4 in slot 6, each step using the previous step's indices minus six
        // modulo 30.
        int phase = this.phase;
        // words aliases the state array, so every write below changes the object's state directly.
        int[] words = this.state;
        // The nested tests pick the entry point: phase 1 starts in the last else block, 2 and 3 in
        // the two else blocks above it, 4 in the innermost if, and 0 or any value outside 1 to 4
        // skips all of them and starts the loop at the slot-0 step; each branch then runs the
        // remaining steps in order and falls into the loop.
        if (phase != 1) {
            if (phase != 2) {
                if (phase != 3) {
                    if (phase == 4) {
                        // Phase-4 entry: the slot-6 step, the last one before the cycle wraps back
                        // to slot 0.
                        words[16] ^= words[6];
                        words[6] = word;
                        words[14] ^= word;
                        int mixed1 = words[7] ^ words[0];
                        words[7] = mixed1;
                        words[3] ^= mixed1;
                        int first1 = words[4];
                        int firstIn1 = words[8];
                        words[4] = first1 ^ firstIn1;
                        int second1 = words[5];
                        int secondIn1 = words[9];
                        words[5] = second1 ^ secondIn1;
                        words[18] ^= mixed1;
                        words[19] ^= firstIn1;
                        words[20] ^= secondIn1;
                        mixColumns(3, 4, 5, 6);
                        int third1 = words[0];
                        int thirdIn1 = words[4];
                        words[0] = third1 ^ thirdIn1;
                        int fourth1 = words[1];
                        int fourthIn1 = words[5];
                        words[1] = fourth1 ^ fourthIn1;
                        int fifth1 = words[2];
                        int fifthIn1 = words[6];
                        words[2] = fifth1 ^ fifthIn1;
                        words[15] ^= thirdIn1;
                        words[16] ^= fourthIn1;
                        words[17] ^= fifthIn1;
                        mixColumns(0, 1, 2, 3);
                        // left1 is count minus one, taken before the test; count <= 0 means word
                        // was the final input, and since slot 0 comes next the saved phase is 0.
                        int left1 = count - 1;
                        if (count <= 0) {
                            this.phase = 0;
                            return;
                        }
                        // One more word is owed: read it at offset, then move offset and count
                        // past it before the loop runs.
                        word = ByteUtils.readInt(offset, buf);
                        offset += 4;
                        count = left1;
                    }
                } else {
                    // Phase-3 entry: the slot-12 step, then the slot-6 step, then the loop.
                    words[22] ^= words[12];
                    words[12] = word;
                    words[20] ^= word;
                    int mixed1 = words[13] ^ words[6];
                    words[13] = mixed1;
                    words[9] ^= mixed1;
                    int first1 = words[10];
                    int firstIn1 = words[14];
                    words[10] = first1 ^ firstIn1;
                    int second1 = words[11];
                    int secondIn1 = words[15];
                    words[11] = second1 ^ secondIn1;
                    words[24] ^= mixed1;
                    words[25] ^= firstIn1;
                    words[26] ^= secondIn1;
                    mixColumns(9, 10, 11, 12);
                    int third1 = words[6];
                    int thirdIn1 = words[10];
                    words[6] = third1 ^ thirdIn1;
                    int fourth1 = words[7];
                    int fourthIn1 = words[11];
                    words[7] = fourth1 ^ fourthIn1;
                    int fifth1 = words[8];
                    int fifthIn1 = words[12];
                    words[8] = fifth1 ^ fifthIn1;
                    words[21] ^= thirdIn1;
                    words[22] ^= fourthIn1;
                    words[23] ^= fifthIn1;
                    mixColumns(6, 7, 8, 9);
                    int left1 = count - 1;
                    // Stopping after the slot-12 step leaves phase 4, so the next call begins with
                    // the slot-6 step.
                    if (count <= 0) {
                        this.phase = 4;
                        return;
                    }
                    // Words are read at offset, offset + 4 and so on, one int per four bytes,
                    // while offset itself stays put until the branch ends; a call with count n
                    // therefore needs 4 * n bytes of buf starting at offset.
                    int word2 = ByteUtils.readInt(offset, buf);
                    int offset2 = offset + 4;
                    words[16] ^= words[6];
                    words[6] = word2;
                    words[14] ^= word2;
                    int mixed2 = words[7] ^ words[0];
                    words[7] = mixed2;
                    words[3] ^= mixed2;
                    int first2 = words[4];
                    int firstIn2 = words[8];
                    words[4] = first2 ^ firstIn2;
                    int second2 = words[5];
                    int secondIn2 = words[9];
                    words[5] = second2 ^ secondIn2;
                    words[18] ^= mixed2;
                    words[19] ^= firstIn2;
                    words[20] ^= secondIn2;
                    mixColumns(3, 4, 5, 6);
                    int third2 = words[0];
                    int thirdIn2 = words[4];
                    words[0] = third2 ^ thirdIn2;
                    int fourth2 = words[1];
                    int fourthIn2 = words[5];
                    words[1] = fourth2 ^ fourthIn2;
                    int fifth2 = words[2];
                    int fifthIn2 = words[6];
                    words[2] = fifth2 ^ fifthIn2;
                    words[15] ^= thirdIn2;
                    words[16] ^= fourthIn2;
                    words[17] ^= fifthIn2;
                    mixColumns(0, 1, 2, 3);
                    // Two buffer words are consumed in this branch (word2 and the one read below),
                    // so count drops by 2 and offset by 8 to line up with the loop's reads.
                    count -= 2;
                    if (left1 <= 0) {
                        this.phase = 0;
                        return;
                    }
                    word = ByteUtils.readInt(offset2, buf);
                    offset += 8;
                }
            } else {
                // Phase-2 entry: the slot-18 step, followed by the slot-12 and slot-6 steps.
                words[28] ^= words[18];
                words[18] = word;
                words[26] ^= word;
                int mixed1 = words[19] ^ words[12];
                words[19] = mixed1;
                words[15] ^= mixed1;
                int first1 = words[16];
                int firstIn1 = words[20];
                words[16] = first1 ^ firstIn1;
                int second1 = words[17];
                int secondIn1 = words[21];
                words[17] = second1 ^ secondIn1;
                words[0] ^= mixed1;
                words[1] ^= firstIn1;
                words[2] ^= secondIn1;
                mixColumns(15, 16, 17, 18);
                int third1 = words[12];
                int thirdIn1 = words[16];
                words[12] = third1 ^ thirdIn1;
                int fourth1 = words[13];
                int fourthIn1 = words[17];
                words[13] = fourth1 ^ fourthIn1;
                int fifth1 = words[14];
                int fifthIn1 = words[18];
                words[14] = fifth1 ^ fifthIn1;
                words[27] ^= thirdIn1;
                words[28] ^= fourthIn1;
                words[29] ^= fifthIn1;
                mixColumns(12, 13, 14, 15);
                int left1 = count - 1;
                // Ending after the slot-18 step stores phase 3.
                if (count <= 0) {
                    this.phase = 3;
                    return;
                }
                int word2 = ByteUtils.readInt(offset, buf);
                int offset2 = offset + 4;
                words[22] ^= words[12];
                words[12] = word2;
                words[20] ^= word2;
                int mixed2 = words[13] ^ words[6];
                words[13] = mixed2;
                words[9] ^= mixed2;
                int first2 = words[10];
                int firstIn2 = words[14];
                words[10] = first2 ^ firstIn2;
                int second2 = words[11];
                int secondIn2 = words[15];
                words[11] = second2 ^ secondIn2;
                words[24] ^= mixed2;
                words[25] ^= firstIn2;
                words[26] ^= secondIn2;
                mixColumns(9, 10, 11, 12);
                int third2 = words[6];
                int thirdIn2 = words[10];
                words[6] = third2 ^ thirdIn2;
                int fourth2 = words[7];
                int fourthIn2 = words[11];
                words[7] = fourth2 ^ fourthIn2;
                int fifth2 = words[8];
                int fifthIn2 = words[12];
                words[8] = fifth2 ^ fifthIn2;
                words[21] ^= thirdIn2;
                words[22] ^= fourthIn2;
                words[23] ^= fifthIn2;
                mixColumns(6, 7, 8, 9);
                int left2 = count - 2;
                if (left1 <= 0) {
                    this.phase = 4;
                    return;
                }
                int word3 = ByteUtils.readInt(offset2, buf);
                int offset3 = offset + 8;
                words[16] ^= words[6];
                words[6] = word3;
                words[14] ^= word3;
                int mixed3 = words[7] ^ words[0];
                words[7] = mixed3;
                words[3] ^= mixed3;
                int first3 = words[4];
                int firstIn3 = words[8];
                words[4] = first3 ^ firstIn3;
                int second3 = words[5];
                int secondIn3 = words[9];
                words[5] = second3 ^ secondIn3;
                words[18] ^= mixed3;
                words[19] ^= firstIn3;
                words[20] ^= secondIn3;
                mixColumns(3, 4, 5, 6);
                int third3 = words[0];
                int thirdIn3 = words[4];
                words[0] = third3 ^ thirdIn3;
                int fourth3 = words[1];
                int fourthIn3 = words[5];
                words[1] = fourth3 ^ fourthIn3;
                int fifth3 = words[2];
                int fifthIn3 = words[6];
                words[2] = fifth3 ^ fifthIn3;
                words[15] ^= thirdIn3;
                words[16] ^= fourthIn3;
                words[17] ^= fifthIn3;
                mixColumns(0, 1, 2, 3);
                // Three buffer words are consumed on the way into the loop (word2, word3 and the
                // one read below), hence count -= 3 and offset += 12.
                count -= 3;
                if (left2 <= 0) {
                    this.phase = 0;
                    return;
                }
                word = ByteUtils.readInt(offset3, buf);
                offset += 12;
            }
        } else {
            // Phase-1 entry: the slot-24 step, then slots 18, 12 and 6, four steps before the
            // loop.
            words[4] ^= words[24];
            words[24] = word;
            words[2] ^= word;
            int mixed1 = words[25] ^ words[18];
            words[25] = mixed1;
            words[21] ^= mixed1;
            int first1 = words[22];
            int firstIn1 = words[26];
            words[22] = first1 ^ firstIn1;
            int second1 = words[23];
            int secondIn1 = words[27];
            words[23] = second1 ^ secondIn1;
            words[6] ^= mixed1;
            words[7] ^= firstIn1;
            words[8] ^= secondIn1;
            mixColumns(21, 22, 23, 24);
            int third1 = words[18];
            int thirdIn1 = words[22];
            words[18] = third1 ^ thirdIn1;
            int fourth1 = words[19];
            int fourthIn1 = words[23];
            words[19] = fourth1 ^ fourthIn1;
            int fifth1 = words[20];
            int fifthIn1 = words[24];
            words[20] = fifth1 ^ fifthIn1;
            words[3] ^= thirdIn1;
            words[4] ^= fourthIn1;
            words[5] ^= fifthIn1;
            mixColumns(18, 19, 20, 21);
            int left1 = count - 1;
            // If word was the last input, the slot-18 step is next, so phase becomes 2.
            if (count <= 0) {
                this.phase = 2;
                return;
            }
            int word2 = ByteUtils.readInt(offset, buf);
            int offset2 = offset + 4;
            words[28] ^= words[18];
            words[18] = word2;
            words[26] ^= word2;
            int mixed2 = words[19] ^ words[12];
            words[19] = mixed2;
            words[15] ^= mixed2;
            int first2 = words[16];
            int firstIn2 = words[20];
            words[16] = first2 ^ firstIn2;
            int second2 = words[17];
            int secondIn2 = words[21];
            words[17] = second2 ^ secondIn2;
            words[0] ^= mixed2;
            words[1] ^= firstIn2;
            words[2] ^= secondIn2;
            mixColumns(15, 16, 17, 18);
            int third2 = words[12];
            int thirdIn2 = words[16];
            words[12] = third2 ^ thirdIn2;
            int fourth2 = words[13];
            int fourthIn2 = words[17];
            words[13] = fourth2 ^ fourthIn2;
            int fifth2 = words[14];
            int fifthIn2 = words[18];
            words[14] = fifth2 ^ fifthIn2;
            words[27] ^= thirdIn2;
            words[28] ^= fourthIn2;
            words[29] ^= fifthIn2;
            mixColumns(12, 13, 14, 15);
            int left2 = count - 2;
            if (left1 <= 0) {
                this.phase = 3;
                return;
            }
            int word3 = ByteUtils.readInt(offset2, buf);
            int offset3 = offset + 8;
            words[22] ^= words[12];
            words[12] = word3;
            words[20] ^= word3;
            int mixed3 = words[13] ^ words[6];
            words[13] = mixed3;
            words[9] ^= mixed3;
            int first3 = words[10];
            int firstIn3 = words[14];
            words[10] = first3 ^ firstIn3;
            int second3 = words[11];
            int secondIn3 = words[15];
            words[11] = second3 ^ secondIn3;
            words[24] ^= mixed3;
            words[25] ^= firstIn3;
            words[26] ^= secondIn3;
            mixColumns(9, 10, 11, 12);
            int third3 = words[6];
            int thirdIn3 = words[10];
            words[6] = third3 ^ thirdIn3;
            int fourth3 = words[7];
            int fourthIn3 = words[11];
            words[7] = fourth3 ^ fourthIn3;
            int fifth3 = words[8];
            int fifthIn3 = words[12];
            words[8] = fifth3 ^ fifthIn3;
            words[21] ^= thirdIn3;
            words[22] ^= fourthIn3;
            words[23] ^= fifthIn3;
            mixColumns(6, 7, 8, 9);
            int left3 = count - 3;
            if (left2 <= 0) {
                this.phase = 4;
                return;
            }
            int word4 = ByteUtils.readInt(offset3, buf);
            int offset4 = offset + 12;
            words[16] ^= words[6];
            words[6] = word4;
            words[14] ^= word4;
            int mixed4 = words[7] ^ words[0];
            words[7] = mixed4;
            words[3] ^= mixed4;
            int first4 = words[4];
            int firstIn4 = words[8];
            words[4] = first4 ^ firstIn4;
            int second4 = words[5];
            int secondIn4 = words[9];
            words[5] = second4 ^ secondIn4;
            words[18] ^= mixed4;
            words[19] ^= firstIn4;
            words[20] ^= secondIn4;
            mixColumns(3, 4, 5, 6);
            int third4 = words[0];
            int thirdIn4 = words[4];
            words[0] = third4 ^ thirdIn4;
            int fourth4 = words[1];
            int fourthIn4 = words[5];
            words[1] = fourth4 ^ fourthIn4;
            int fifth4 = words[2];
            int fifthIn4 = words[6];
            words[2] = fifth4 ^ fifthIn4;
            words[15] ^= thirdIn4;
            words[16] ^= fourthIn4;
            words[17] ^= fifthIn4;
            mixColumns(0, 1, 2, 3);
            // Four buffer words are taken before the loop, matching count -= 4 and offset += 16.
            count -= 4;
            if (left3 <= 0) {
                this.phase = 0;
                return;
            }
            word = ByteUtils.readInt(offset4, buf);
            offset += 16;
        }
        // Each pass runs all five steps from slot 0 down to slot 6, so the index pattern repeats
        // every five words; the loop has no break and leaves only through one of its five returns.
        while (true) {
            // Step for slot 0: the slot's previous word is XORed into slot 10 before the new word
            // overwrites it, and the new word is also XORed into slot 8; every other step repeats
            // this with all indices six lower modulo 30.
            words[10] ^= words[0];
            words[0] = word;
            words[8] ^= word;
            // Slot 1 becomes its XOR with slot 24 and is folded into slot 27; slots 28 and 29 take
            // in slots 2 and 3, and those three inputs are also XORed into slots 12 to 14.
            int mixed1 = words[1] ^ words[24];
            words[1] = mixed1;
            words[27] ^= mixed1;
            int first1 = words[28];
            int firstIn1 = words[2];
            words[28] = first1 ^ firstIn1;
            int second1 = words[29];
            int secondIn1 = words[3];
            words[29] = second1 ^ secondIn1;
            words[12] ^= mixed1;
            words[13] ^= firstIn1;
            words[14] ^= secondIn1;
            // mixColumns gets the four consecutive indices 27, 28, 29 and 0, wrapping past the end
            // of the 30-word range.
            mixColumns(27, 28, 29, 0);
            // Second half: slots 24 to 26 take in slots 28, 29 and 0 as they stand after the first
            // mix, the same values go into slots 9 to 11, and a second mix covers slots 24 to 27.
            int third1 = words[24];
            int thirdIn1 = words[28];
            words[24] = third1 ^ thirdIn1;
            int fourth1 = words[25];
            int fourthIn1 = words[29];
            words[25] = fourth1 ^ fourthIn1;
            int fifth1 = words[26];
            int fifthIn1 = words[0];
            words[26] = fifth1 ^ fifthIn1;
            words[9] ^= thirdIn1;
            words[10] ^= fourthIn1;
            words[11] ^= fifthIn1;
            mixColumns(24, 25, 26, 27);
            // left1 to left4 are count minus 1 to 4, computed ahead of each test, so count itself
            // is only reduced once, by 5, at the end of the pass.
            int left1 = count - 1;
            if (count <= 0) {
                this.phase = 1;
                return;
            }
            // Reads go to offset, offset2 and on up to offset5, four bytes apart; offset itself
            // moves only at the end of the pass, by 20.
            int word2 = ByteUtils.readInt(offset, buf);
            int offset2 = offset + 4;
            words[4] ^= words[24];
            words[24] = word2;
            words[2] ^= word2;
            int mixed2 = words[25] ^ words[18];
            words[25] = mixed2;
            words[21] ^= mixed2;
            int first2 = words[22];
            int firstIn2 = words[26];
            words[22] = first2 ^ firstIn2;
            int second2 = words[23];
            int secondIn2 = words[27];
            words[23] = second2 ^ secondIn2;
            words[6] ^= mixed2;
            words[7] ^= firstIn2;
            words[8] ^= secondIn2;
            mixColumns(21, 22, 23, 24);
            int third2 = words[18];
            int thirdIn2 = words[22];
            words[18] = third2 ^ thirdIn2;
            int fourth2 = words[19];
            int fourthIn2 = words[23];
            words[19] = fourth2 ^ fourthIn2;
            int fifth2 = words[20];
            int fifthIn2 = words[24];
            words[20] = fifth2 ^ fifthIn2;
            words[3] ^= thirdIn2;
            words[4] ^= fourthIn2;
            words[5] ^= fifthIn2;
            mixColumns(18, 19, 20, 21);
            int left2 = count - 2;
            // Input ends after the slot-24 step, so the slot-18 step is next: phase 2.
            if (left1 <= 0) {
                this.phase = 2;
                return;
            }
            int word3 = ByteUtils.readInt(offset2, buf);
            int offset3 = offset + 8;
            words[28] ^= words[18];
            words[18] = word3;
            words[26] ^= word3;
            int mixed3 = words[19] ^ words[12];
            words[19] = mixed3;
            words[15] ^= mixed3;
            int first3 = words[16];
            int firstIn3 = words[20];
            words[16] = first3 ^ firstIn3;
            int second3 = words[17];
            int secondIn3 = words[21];
            words[17] = second3 ^ secondIn3;
            words[0] ^= mixed3;
            words[1] ^= firstIn3;
            words[2] ^= secondIn3;
            mixColumns(15, 16, 17, 18);
            int third3 = words[12];
            int thirdIn3 = words[16];
            words[12] = third3 ^ thirdIn3;
            int fourth3 = words[13];
            int fourthIn3 = words[17];
            words[13] = fourth3 ^ fourthIn3;
            int fifth3 = words[14];
            int fifthIn3 = words[18];
            words[14] = fifth3 ^ fifthIn3;
            words[27] ^= thirdIn3;
            words[28] ^= fourthIn3;
            words[29] ^= fifthIn3;
            mixColumns(12, 13, 14, 15);
            int left3 = count - 3;
            // Example: count 2 at phase 0 runs the slot-0 step with word, the slot-24 step with
            // the int at offset and the slot-18 step with the int at offset + 4; left2 is then 0,
            // so phase 3 is saved and three words in all were absorbed.
            if (left2 <= 0) {
                this.phase = 3;
                return;
            }
            int word4 = ByteUtils.readInt(offset3, buf);
            int offset4 = offset + 12;
            words[22] ^= words[12];
            words[12] = word4;
            words[20] ^= word4;
            int mixed4 = words[13] ^ words[6];
            words[13] = mixed4;
            words[9] ^= mixed4;
            int first4 = words[10];
            int firstIn4 = words[14];
            words[10] = first4 ^ firstIn4;
            int second4 = words[11];
            int secondIn4 = words[15];
            words[11] = second4 ^ secondIn4;
            words[24] ^= mixed4;
            words[25] ^= firstIn4;
            words[26] ^= secondIn4;
            mixColumns(9, 10, 11, 12);
            int third4 = words[6];
            int thirdIn4 = words[10];
            words[6] = third4 ^ thirdIn4;
            int fourth4 = words[7];
            int fourthIn4 = words[11];
            words[7] = fourth4 ^ fourthIn4;
            int fifth4 = words[8];
            int fifthIn4 = words[12];
            words[8] = fifth4 ^ fifthIn4;
            words[21] ^= thirdIn4;
            words[22] ^= fourthIn4;
            words[23] ^= fifthIn4;
            mixColumns(6, 7, 8, 9);
            int left4 = count - 4;
            // Out of input after the slot-12 step: phase 4, the slot-6 step, comes next.
            if (left3 <= 0) {
                this.phase = 4;
                return;
            }
            int word5 = ByteUtils.readInt(offset4, buf);
            int offset5 = offset + 16;
            words[16] ^= words[6];
            words[6] = word5;
            words[14] ^= word5;
            int mixed5 = words[7] ^ words[0];
            words[7] = mixed5;
            words[3] ^= mixed5;
            int first5 = words[4];
            int firstIn5 = words[8];
            words[4] = first5 ^ firstIn5;
            int second5 = words[5];
            int secondIn5 = words[9];
            words[5] = second5 ^ secondIn5;
            words[18] ^= mixed5;
            words[19] ^= firstIn5;
            words[20] ^= secondIn5;
            mixColumns(3, 4, 5, 6);
            int third5 = words[0];
            int thirdIn5 = words[4];
            words[0] = third5 ^ thirdIn5;
            int fourth5 = words[1];
            int fourthIn5 = words[5];
            words[1] = fourth5 ^ fourthIn5;
            int fifth5 = words[2];
            int fifthIn5 = words[6];
            words[2] = fifth5 ^ fifthIn5;
            words[15] ^= thirdIn5;
            words[16] ^= fourthIn5;
            words[17] ^= fifthIn5;
            mixColumns(0, 1, 2, 3);
            count -= 5;
            // After the slot-6 step the cycle is complete, so running out here saves phase 0 and
            // the next call enters the loop directly.
            if (left4 <= 0) {
                this.phase = 0;
                return;
            }
            // The word read at offset5 becomes the input of the next pass's slot-0 step.
            word = ByteUtils.readInt(offset5, buf);
            offset += 20;
        }
    }


    // Runs the final rounds and writes the 28- or 32-byte result into buf.
    @Override
    public void writeOutput(byte[] buf) {
        // Shifts the state by six positions per pending phase, matching the six-index gap between
        // processBlocks' steps; phase 0 shifts by 0 and phase 4 by 24, so the passes below can use
        // fixed indices.
        rotateState(phase * 6, 30);
        int i = 0;
        int[] words;
        // Ten passes: the state is shifted by 3, slots 0 to 2 take in slots 4 to 6, the same three
        // values go into slots 15 to 17, and mixColumns covers slots 0 to 3.
        while (true) {
            // words is reloaded from this.state at the top of every pass and once more at the exit
            // test, and that last reference serves the rest of the method.
            words = this.state;
            if (i >= 10) {
                break;
            }
            rotateState(3, 30);
            int first = words[0];
            int firstIn = words[4];
            words[0] = first ^ firstIn;
            int second = words[1];
            int secondIn = words[5];
            words[1] = second ^ secondIn;
            int third = words[2];
            int thirdIn = words[6];
            words[2] = third ^ thirdIn;
            words[15] ^= firstIn;
            words[16] ^= secondIn;
            words[17] ^= thirdIn;
            mixColumns(0, 1, 2, 3);
            i++;
        }
        // Thirteen passes of two half-steps: slot 0 is XORed into slot 4 and into slot 15 or 16,
        // then the state shifts by 15 or 14 before a mix of slots 0 to 3, moving 29 positions per
        // pass.
        for (int pass = 0; pass < 13; pass++) {
            int fourth = words[4];
            int head = words[0];
            words[4] = fourth ^ head;
            words[15] ^= head;
            rotateState(15, 30);
            mixColumns(0, 1, 2, 3);
            int nextFourth = words[4];
            int nextHead = words[0];
            words[4] = nextFourth ^ nextHead;
            words[16] ^= nextHead;
            rotateState(14, 30);
            mixColumns(0, 1, 2, 3);
        }
        // One last half-step feeds slot 0 into slots 4 and 15 without a shift or mix, so the
        // output includes those final XORs.
        int lastFourth = words[4];
        int lastHead = words[0];
        words[4] = lastFourth ^ lastHead;
        words[15] ^= lastHead;
        // Output layout: slots 1 to 4 fill bytes 0 to 15 and slots 15 to 17 fill bytes 16 to 27,
        // four bytes per word, so buf needs at least 28 bytes.
        ByteUtils.writeInt(words[1], 0, buf);
        ByteUtils.writeInt(words[2], 4, buf);
        ByteUtils.writeInt(words[3], 8, buf);
        ByteUtils.writeInt(words[4], 12, buf);
        ByteUtils.writeInt(words[15], 16, buf);
        ByteUtils.writeInt(words[16], 20, buf);
        ByteUtils.writeInt(words[17], 24, buf);
        // Slot 18 goes to bytes 28 to 31 only when buf holds 32 bytes or more, so the buffer
        // length, not variant, decides between the 28- and 32-byte result.
        if (buf.length >= 32) {
            ByteUtils.writeInt(words[18], 28, buf);
        }
    }
}
