/*
 * Computes a CubeHash digest of 28, 32, 48 or 64 bytes, chosen by variant, over a 32-word int
 * state held in separate fields. loadInitialState, reached through initialize or reset, copies the
 * variant's 32-entry table into the state. Each update XORs one 32-byte block into words 0 to 7
 * and runs permute. digest pads whatever sits in the inherited buffer, absorbs and permutes it,
 * flips the lowest bit of state31, permutes ten more times and writes out the leading state words
 * up to the digest length. Until loadInitialState runs, every state word is zero.
 */
package unnamed;

/**
 * buffer and bufferPosition come from BlockDigest2; digest reads them as the pending partial block
 * that still needs padding.
 */
public final class CubeHashDigest extends BlockDigest2 {
   
   /**
    * Starting state for variant 0, the 28-byte digest: 32 words, copied in index order into state0
    * to state31.
    */
   public static final int[] IV_28 = new int[] {
      -1325628905, 468589200, -2103567838, 1667416898, 618208304, 61319716, -1506336312, -2052005137,
      -212003853, 1104838781, 564595878, 525244276, -1277048526, -351635032, -841307546, -487134038,
      175190882, -1439661856, -655214030, -823042520, -620207340, 2138086903, -1395513180, 1884122830,
      -1438725793, -477642220, 979650047, -1666481725, -952284264, -763908418, -48229092, 13326142
   };
   
   /**
    * Starting state for variant 1, the 32-byte digest.
    */
   public static final int[] IV_32 = new int[] {
      -366226252, -858328417, 1662090865, 893918894, 575745371, -438743453, 2120368433, -187952450,
      -1026509162, 1118773360, -797832139, 862050956, 684518564, -1896305277, 1182837760, 1088813995,
      -661634621, 1627913173, 1820695873, -256743815, 154740041, 1604474371, 1707643645, -1815387515,
      720549294, -1639231904, 2001387485, -2061154523, 360798955, 1253485270, -1663371089, -704435190
   };
   
   /**
    * Starting state for variant 2, the 48-byte digest.
    */
   public static final int[] IV_48 = new int[] {
      -433911682, 79694983, 1593074771, 1767000851, 436586409, 891871112, 1809646005, 1347925906,
      1789372706, 1687977710, -198823777, -882732974, -57794323, -1287115861, -123838850, -667071004,
      1153417485, 1606542909, 553969355, 395677567, -605360272, -1262911970, 851547638, 1636083940,
      2037130563, 601757549, -751060244, 202565074, 1320770171, 756595201, 82724703, 533066286
   };
   
   /**
    * Starting state for every other variant value, the 64-byte digest.
    */
   public static final int[] IV_64 = new int[] {
      719989345, 1358206164, 760449931, 1097324606, 1072571155, -956182644, -868641138, 1353471637,
      1296222087, -1505253197, -1748038673, -2107947721, -285711150, -232746812, -790246093, -1573318226,
      -53241639, 344974469, 453082095, -1237039822, 1783849305, 804616220, -1845855948, 230350505,
      -698578389, -1515778443, -1312414634, -1132894858, 421644535, -409429263, 2006307398, -734119100
   };
   
   /**
    * Drives both the table choice and the digest length. 0, 1 and 2 pick the 28-, 32- and 48-byte
    * forms, and any other int, negative ones included, falls to the 64-byte form in both switches,
    * so the two stay consistent.
    */
   public final int variant;
   
   /**
    * Words 0 to 7 take input, words 0 to 15 supply the output, and words 16 to 31 are only mixed,
    * never written out. All additions wrap modulo 2^32, as Java int overflow does.
    */
   public int state0;
   public int state1;
   public int state2;
   public int state3;
   public int state4;
   public int state5;
   public int state6;
   public int state7;
   public int state8;
   public int state9;
   public int state10;
   public int state11;
   public int state12;
   public int state13;
   public int state14;
   public int state15;
   public int state16;
   public int state17;
   public int state18;
   public int state19;
   public int state20;
   public int state21;
   public int state22;
   public int state23;
   public int state24;
   public int state25;
   public int state26;
   public int state27;
   public int state28;
   public int state29;
   public int state30;
   public int state31;
   
   /**
    * Leaves every state word at zero. Hashing before initialize or reset therefore starts from
    * zeros rather than from the variant's table.
    */
   public CubeHashDigest(int variant) {
      this.variant = variant;
   }
   
   @Override
   public final void initialize() {
      loadInitialState();
   }
   
   /**
    * Reloads the starting table and discards all absorbed input, so the same instance can hash a
    * new message; initialize does the same.
    */
   @Override
   public final void reset() {
      loadInitialState();
   }
   
   /**
    * Uses the same variant mapping as getDigestLength. The shared tables are only read, so hashing
    * never changes them.
    */
   public final void loadInitialState() {
      final int[] initialState;
      switch(variant) {
         case 0: initialState = IV_28; break;
         case 1: initialState = IV_32; break;
         case 2: initialState = IV_48; break;
         default: initialState = IV_64; break;
      }
      state0 = initialState[0];
      state1 = initialState[1];
      state2 = initialState[2];
      state3 = initialState[3];
      state4 = initialState[4];
      state5 = initialState[5];
      state6 = initialState[6];
      state7 = initialState[7];
      state8 = initialState[8];
      state9 = initialState[9];
      state10 = initialState[10];
      state11 = initialState[11];
      state12 = initialState[12];
      state13 = initialState[13];
      state14 = initialState[14];
      state15 = initialState[15];
      state16 = initialState[16];
      state17 = initialState[17];
      state18 = initialState[18];
      state19 = initialState[19];
      state20 = initialState[20];
      state21 = initialState[21];
      state22 = initialState[22];
      state23 = initialState[23];
      state24 = initialState[24];
      state25 = initialState[25];
      state26 = initialState[26];
      state27 = initialState[27];
      state28 = initialState[28];
      state29 = initialState[29];
      state30 = initialState[30];
      state31 = initialState[31];
   }
   
   /**
    * Absorbs exactly 32 bytes and then permutes; bytes past index 31 are ignored. A null block
    * throws NullPointerException. A shorter block throws ArrayIndexOutOfBoundsException part way
    * through, after some state words have already been XORed.
    */
   @Override
   public final void update(byte[] block) {
      if (block == null) throw null;
      absorbBlock(block);
      permute();
   }
   
   // XORs a 32-byte block, read as little-endian ints, into the first eight state words
   public final void absorbBlock(byte[] source) {
      // Masking with 0xFF stops signed bytes from sign-extending: byte -1 alone would become
      // 0xFFFFFFFF and overwrite the higher bytes. Example: bytes 01 02 03 04 give 0x04030201.
      state0 ^= (source[0] & 0xFF) | (source[1] & 0xFF) << 8 | (source[2] & 0xFF) << 16 | (source[3] & 0xFF) << 24;
      state1 ^= (source[4] & 0xFF) | (source[5] & 0xFF) << 8 | (source[6] & 0xFF) << 16 | (source[7] & 0xFF) << 24;
      state2 ^= (source[8] & 0xFF) | (source[9] & 0xFF) << 8 | (source[10] & 0xFF) << 16 | (source[11] & 0xFF) << 24;
      state3 ^= (source[12] & 0xFF) | (source[13] & 0xFF) << 8 | (source[14] & 0xFF) << 16 | (source[15] & 0xFF) << 24;
      state4 ^= (source[16] & 0xFF) | (source[17] & 0xFF) << 8 | (source[18] & 0xFF) << 16 | (source[19] & 0xFF) << 24;
      state5 ^= (source[20] & 0xFF) | (source[21] & 0xFF) << 8 | (source[22] & 0xFF) << 16 | (source[23] & 0xFF) << 24;
      state6 ^= (source[24] & 0xFF) | (source[25] & 0xFF) << 8 | (source[26] & 0xFF) << 16 | (source[27] & 0xFF) << 24;
      state7 ^= (source[28] & 0xFF) | (source[29] & 0xFF) << 8 | (source[30] & 0xFF) << 16 | (source[31] & 0xFF) << 24;
   }
   
   @Override
   public final void digest(int destOffset, byte[] dest) {
      // dest needs room for getDigestLength bytes from destOffset, e.g. 48 bytes for variant 2.
      // digest itself does not reload the table, so the state stays finalized afterwards.
      if (dest == null) throw null;
      // pad the last block: 0x80 followed by zeros
      final int messageOffset = bufferPosition;
      // Padding starts at bufferPosition. With position 5, index 5 gets 0x80 and indexes 6 to 31
      // become 0.
      buffer[messageOffset] = (byte) 0x80;
      for (int i = messageOffset + 1; i < 32; i++) buffer[i] = 0;
      // The padded block is absorbed even when no message bytes are pending: at position 0 it is
      // 0x80 followed by 31 zeros.
      absorbBlock(buffer);
      permute();
      // finalization: flip the last state bit, then ten more permutations
      state31 ^= 1;
      for (int i = 0; i < 10; i++) permute();
      // Each word goes out as four bytes through ByteUtils.writeInt, in state order. The early
      // returns stop once digestLength bytes are written: 28 bytes is 7 words (state0 to state6),
      // 32 is 8, 48 is 12 and 64 is 16.
      final int digestLength = getDigestLength();
      ByteUtils.writeInt(state0, destOffset, dest);
      ByteUtils.writeInt(state1, destOffset + 4, dest);
      ByteUtils.writeInt(state2, destOffset + 8, dest);
      ByteUtils.writeInt(state3, destOffset + 12, dest);
      ByteUtils.writeInt(state4, destOffset + 16, dest);
      ByteUtils.writeInt(state5, destOffset + 20, dest);
      ByteUtils.writeInt(state6, destOffset + 24, dest);
      if (digestLength == 28) return;
      ByteUtils.writeInt(state7, destOffset + 28, dest);
      if (digestLength == 32) return;
      ByteUtils.writeInt(state8, destOffset + 32, dest);
      ByteUtils.writeInt(state9, destOffset + 36, dest);
      ByteUtils.writeInt(state10, destOffset + 40, dest);
      ByteUtils.writeInt(state11, destOffset + 44, dest);
      if (digestLength == 48) return;
      ByteUtils.writeInt(state12, destOffset + 48, dest);
      ByteUtils.writeInt(state13, destOffset + 52, dest);
      ByteUtils.writeInt(state14, destOffset + 56, dest);
      ByteUtils.writeInt(state15, destOffset + 60, dest);
   }
   
   // CubeHash round function, applied eight times
   public final void permute() {
      // Each pass runs the add, rotate-7, XOR, add, rotate-11, XOR sequence twice, so one call
      // runs it sixteen times. No words are moved between fields; instead the index pairings
      // change from step to step, e.g. state8 ^ state16 here, state12 ^ state18 and state4 ^
      // state19 later.
      for (int i = 0; i < 8; i++) {
         // Adds each of words 0 to 15 into the word sixteen places higher.
         state16 += state0;
         state17 += state1;
         state18 += state2;
         state19 += state3;
         state20 += state4;
         state21 += state5;
         state22 += state6;
         state23 += state7;
         state24 += state8;
         state25 += state9;
         state26 += state10;
         state27 += state11;
         state28 += state12;
         state29 += state13;
         state30 += state14;
         state31 += state15;
         
         // Rotates the sixteen low words left by 7 bits.
         state0 = Integer.rotateLeft(state0, 7);
         state1 = Integer.rotateLeft(state1, 7);
         state2 = Integer.rotateLeft(state2, 7);
         state3 = Integer.rotateLeft(state3, 7);
         state4 = Integer.rotateLeft(state4, 7);
         state5 = Integer.rotateLeft(state5, 7);
         state6 = Integer.rotateLeft(state6, 7);
         state7 = Integer.rotateLeft(state7, 7);
         state8 = Integer.rotateLeft(state8, 7);
         state9 = Integer.rotateLeft(state9, 7);
         state10 = Integer.rotateLeft(state10, 7);
         state11 = Integer.rotateLeft(state11, 7);
         state12 = Integer.rotateLeft(state12, 7);
         state13 = Integer.rotateLeft(state13, 7);
         state14 = Integer.rotateLeft(state14, 7);
         state15 = Integer.rotateLeft(state15, 7);
         
         // All sixteen XORs are taken before the adds below change any high word. For example, a10
         // must see state18 before state18 += a08 alters it.
         int a08 = state8 ^ state16;
         int a09 = state9 ^ state17;
         int a10 = state10 ^ state18;
         int a11 = state11 ^ state19;
         int a12 = state12 ^ state20;
         int a13 = state13 ^ state21;
         int a14 = state14 ^ state22;
         int a15 = state15 ^ state23;
         int a00 = state0 ^ state24;
         int a01 = state1 ^ state25;
         int a02 = state2 ^ state26;
         int a03 = state3 ^ state27;
         int a04 = state4 ^ state28;
         int a05 = state5 ^ state29;
         int a06 = state6 ^ state30;
         int a07 = state7 ^ state31;
         
         // Each XOR result is added into the high word two places over within its group of four:
         // a08 into state18, a10 into state16.
         state18 += a08;
         state19 += a09;
         state16 += a10;
         state17 += a11;
         state22 += a12;
         state23 += a13;
         state20 += a14;
         state21 += a15;
         state26 += a00;
         state27 += a01;
         state24 += a02;
         state25 += a03;
         state30 += a04;
         state31 += a05;
         state28 += a06;
         state29 += a07;
         
         // Rotates each XOR result left by 11 and stores it back in the low word it is named
         // after.
         state8 = Integer.rotateLeft(a08, 11);
         state9 = Integer.rotateLeft(a09, 11);
         state10 = Integer.rotateLeft(a10, 11);
         state11 = Integer.rotateLeft(a11, 11);
         state12 = Integer.rotateLeft(a12, 11);
         state13 = Integer.rotateLeft(a13, 11);
         state14 = Integer.rotateLeft(a14, 11);
         state15 = Integer.rotateLeft(a15, 11);
         state0 = Integer.rotateLeft(a00, 11);
         state1 = Integer.rotateLeft(a01, 11);
         state2 = Integer.rotateLeft(a02, 11);
         state3 = Integer.rotateLeft(a03, 11);
         state4 = Integer.rotateLeft(a04, 11);
         state5 = Integer.rotateLeft(a05, 11);
         state6 = Integer.rotateLeft(a06, 11);
         state7 = Integer.rotateLeft(a07, 11);
         
         // Second XOR, with the pairings shifted again. It is also computed in full before the
         // adds below, for the same reason as the first.
         a12 = state12 ^ state18;
         a13 = state13 ^ state19;
         a14 = state14 ^ state16;
         a15 = state15 ^ state17;
         a08 = state8 ^ state22;
         a09 = state9 ^ state23;
         a10 = state10 ^ state20;
         a11 = state11 ^ state21;
         a04 = state4 ^ state26;
         a05 = state5 ^ state27;
         a06 = state6 ^ state24;
         a07 = state7 ^ state25;
         a00 = state0 ^ state30;
         a01 = state1 ^ state31;
         a02 = state2 ^ state28;
         a03 = state3 ^ state29;
         
         // From here the sequence repeats with rotations 7 then 11, using new pairings.
         state19 += a12;
         state18 += a13;
         state17 += a14;
         state16 += a15;
         state23 += a08;
         state22 += a09;
         state21 += a10;
         state20 += a11;
         state27 += a04;
         state26 += a05;
         state25 += a06;
         state24 += a07;
         state31 += a00;
         state30 += a01;
         state29 += a02;
         state28 += a03;
         
         state12 = Integer.rotateLeft(a12, 7);
         state13 = Integer.rotateLeft(a13, 7);
         state14 = Integer.rotateLeft(a14, 7);
         state15 = Integer.rotateLeft(a15, 7);
         state8 = Integer.rotateLeft(a08, 7);
         state9 = Integer.rotateLeft(a09, 7);
         state10 = Integer.rotateLeft(a10, 7);
         state11 = Integer.rotateLeft(a11, 7);
         state4 = Integer.rotateLeft(a04, 7);
         state5 = Integer.rotateLeft(a05, 7);
         state6 = Integer.rotateLeft(a06, 7);
         state7 = Integer.rotateLeft(a07, 7);
         state0 = Integer.rotateLeft(a00, 7);
         state1 = Integer.rotateLeft(a01, 7);
         state2 = Integer.rotateLeft(a02, 7);
         state3 = Integer.rotateLeft(a03, 7);
         
         a04 = state4 ^ state19;
         a05 = state5 ^ state18;
         a06 = state6 ^ state17;
         a07 = state7 ^ state16;
         a00 = state0 ^ state23;
         a01 = state1 ^ state22;
         a02 = state2 ^ state21;
         a03 = state3 ^ state20;
         a12 = state12 ^ state27;
         a13 = state13 ^ state26;
         a14 = state14 ^ state25;
         a15 = state15 ^ state24;
         a08 = state8 ^ state31;
         a09 = state9 ^ state30;
         a10 = state10 ^ state29;
         a11 = state11 ^ state28;
         
         state17 += a04;
         state16 += a05;
         state19 += a06;
         state18 += a07;
         state21 += a00;
         state20 += a01;
         state23 += a02;
         state22 += a03;
         state25 += a12;
         state24 += a13;
         state27 += a14;
         state26 += a15;
         state29 += a08;
         state28 += a09;
         state31 += a10;
         state30 += a11;
         
         state4 = Integer.rotateLeft(a04, 11);
         state5 = Integer.rotateLeft(a05, 11);
         state6 = Integer.rotateLeft(a06, 11);
         state7 = Integer.rotateLeft(a07, 11);
         state0 = Integer.rotateLeft(a00, 11);
         state1 = Integer.rotateLeft(a01, 11);
         state2 = Integer.rotateLeft(a02, 11);
         state3 = Integer.rotateLeft(a03, 11);
         state12 = Integer.rotateLeft(a12, 11);
         state13 = Integer.rotateLeft(a13, 11);
         state14 = Integer.rotateLeft(a14, 11);
         state15 = Integer.rotateLeft(a15, 11);
         state8 = Integer.rotateLeft(a08, 11);
         state9 = Integer.rotateLeft(a09, 11);
         state10 = Integer.rotateLeft(a10, 11);
         state11 = Integer.rotateLeft(a11, 11);
         
         // The pass ends by XORing high words into low ones with neighbours swapped: state0 takes
         // state17 and state1 takes state16.
         state0 ^= state17;
         state1 ^= state16;
         state2 ^= state19;
         state3 ^= state18;
         state4 ^= state21;
         state5 ^= state20;
         state6 ^= state23;
         state7 ^= state22;
         state8 ^= state25;
         state9 ^= state24;
         state10 ^= state27;
         state11 ^= state26;
         state12 ^= state29;
         state13 ^= state28;
         state14 ^= state31;
         state15 ^= state30;
      }
   }
   
   /**
    * Matches absorbBlock, which always consumes 32 bytes.
    */
   @Override
   public final int getBlockLength() {
      return 32;
   }
   
   /**
    * Output size in bytes, using the same variant mapping as loadInitialState.
    */
   @Override
   public final int getDigestLength() {
      switch(variant) {
         case 0: return 28;
         case 1: return 32;
         case 2: return 48;
         default: return 64;
      }
   }
   
   /**
    * Passes the digest size in bits, which is the byte length shifted left by 3 (32 bytes gives
    * 256), with the "CubeHash-" prefix.
    */
   @Override
   public final String toString() {
      return CollectionUtils.concat(getDigestLength() << 3, "CubeHash-");
   }
   
}
