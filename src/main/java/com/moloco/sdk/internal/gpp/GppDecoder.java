/*
 * Turns a GPP string into a DecodeResult that holds only the US sections the caller forces.
 * parseSections splits the trimmed string on '~' and decodes the header's section-ID list with
 * BitReader. It checks that one body part follows each listed ID, then sorts the forced IDs into
 * US and unknown groups. buildResult finds each US ID in the header and hands the matching part to
 * parseSection, which routes by ID to the US Privacy parser, the state-section parser or the
 * table-driven layout parser. Errors raised through fail throw the checked GppParseException,
 * which parseSections catches and turns into Malformed.
 */
package com.moloco.sdk.internal.gpp;

import androidx.annotation.VisibleForTesting;
import androidx.compose.runtime.internal.StabilityInferred;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.KotlinNothingValueException;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.Unreachable;

/**
 * Decodes a GPP string into the US sections that were forced by the caller.
 */
@StabilityInferred(parameters = 1)
public final class GppDecoder {

    public static final int US_PRIVACY_SECTION_ID = 6;
    public static final int USNAT_SECTION_ID = 7;
    /**
     * Upper bound for every section ID that readSectionIds produces, whether single or the end of
     * a range.
     */
    public static final int MAX_SECTION_ID = 1000;
    public static final int GPC_SECTION_ID = 24;

    @NotNull
    public static final GppDecoder INSTANCE = new GppDecoder();

    /**
     * IDs 24 to 27 go to parseStateSection instead of the layout table.
     */
    @NotNull
    public static final IntRange CORE_SECTION_RANGE = new IntRange(24, 27);

    /**
     * Together with US_PRIVACY_SECTION_ID, these are the IDs that parseSections treats as US
     * sections and decodes.
     */
    @NotNull
    public static final IntRange US_SECTION_RANGE = new IntRange(7, 27);

    /**
     * Forced IDs 1 to 5 are dropped silently: they are neither decoded nor reported as unknown.
     */
    @NotNull
    public static final IntRange EARLY_SECTION_RANGE = new IntRange(1, 5);

    /**
     * Section 7 has no entry in LAYOUTS_BY_SECTION_ID; parseLayoutSection picks one of these two
     * layouts from the segment length instead.
     */
    @NotNull
    public static final SectionLayout USNAT_V1_LAYOUT = new SectionLayout(60, 18, 20, 22, 48, 2, true);

    @NotNull
    public static final SectionLayout USNAT_V2_LAYOUT = new SectionLayout(70, 18, 20, 22, 56, 3, true);

    /**
     * Covers IDs 8 to 23, so every ID that parseSection sends to parseLayoutSection, other than 7,
     * has an entry and MapsKt.getValue finds it.
     */
    @NotNull
    public static final Map<Integer, SectionLayout> LAYOUTS_BY_SECTION_ID = MapsKt.mapOf(
            new Pair<>(8, new SectionLayout(46, 12, 14, null, 34, 2, true)),
            new Pair<>(9, new SectionLayout(40, 12, null, 14, 32, 1, false)),
            new Pair<>(10, new SectionLayout(38, 12, null, 14, 30, 1, true)),
            new Pair<>(11, new SectionLayout(42, 14, null, 16, 34, 1, false)),
            new Pair<>(12, new SectionLayout(44, 12, null, 14, 32, 3, true)),
            new Pair<>(13, new SectionLayout(46, 12, null, 14, 32, 3, false)),
            new Pair<>(14, new SectionLayout(46, 12, null, 14, 32, 3, true)),
            new Pair<>(15, new SectionLayout(52, 12, null, 14, 38, 3, true)),
            new Pair<>(16, new SectionLayout(42, 12, null, 14, 32, 1, true)),
            new Pair<>(17, new SectionLayout(52, 12, null, 14, 34, 5, true)),
            new Pair<>(18, new SectionLayout(42, 14, null, 16, 34, 1, true)),
            new Pair<>(19, new SectionLayout(42, 12, null, 14, 32, 1, true)),
            new Pair<>(20, new SectionLayout(46, 12, null, 14, 32, 3, true)),
            new Pair<>(21, new SectionLayout(54, 12, null, 14, 36, 5, true)),
            new Pair<>(22, new SectionLayout(42, 12, null, 14, 32, 1, true)),
            new Pair<>(23, new SectionLayout(42, 12, null, 14, 32, 1, true)));

    @NotNull
    public final DecodeResult parseSections(@Nullable String gppString, @NotNull List<Integer> forcedSectionIds) {
        // Null, empty or whitespace-only input returns Absent before any decoding.
        if (gppString != null && !StringsKt.isBlank(gppString)) {
            try {
                // fail() throws GppParseException undeclared; this keeps the catch below legal
                if (false) {
                    throw (GppParseException) null;
                }
                // Splitting always yields at least one element, so parts.get(0) is the header even
                // when the string holds no '~'.
                List<String> parts = StringsKt.split(StringsKt.trim(gppString).toString(), new char[]{'~'}, false, 0);
                List<Integer> headerSectionIds = parseSectionIds(parts.get(0));
                // A null here means the header version is not 1, which is reported as Unsupported
                // rather than Malformed.
                if (headerSectionIds == null) {
                    return DecodeResult.Unsupported.INSTANCE;
                }
                // The header is checked before the forced list, so a broken string reports
                // Malformed even when the force list is empty or holds 0. Example: a header
                // listing 2 IDs with 3 parts after it fails.
                if (headerSectionIds.size() != parts.size() - 1) {
                    fail("header and section count differ");
                    // fail never returns normally; this throw and the Unreachable calls after
                    // other fail calls only end the path for Java's flow rules.
                    throw new KotlinNothingValueException();
                }
                if (forcedSectionIds.isEmpty()) {
                    return DecodeResult.SidMissing.INSTANCE;
                }
                // Zero is tested before -1, so a list holding both reports NotReady.
                if (forcedSectionIds.contains(0)) {
                    return DecodeResult.NotReady.INSTANCE;
                }
                // -1 is valid only on its own, and duplicates of it are allowed: [-1, -1] gives
                // NoApplicableUs, while [-1, 7] gives Malformed.
                if (forcedSectionIds.contains(-1)) {
                    for (Integer id : forcedSectionIds) {
                        if (id.intValue() != -1) {
                            return new DecodeResult.Malformed("section IDs in force list -1 with other sections");
                        }
                    }
                    return DecodeResult.NoApplicableUs.INSTANCE;
                }
                ArrayList<Integer> positiveIds = new ArrayList<>();
                for (Integer id : forcedSectionIds) {
                    if (id.intValue() > 0) {
                        positiveIds.add(id);
                    }
                }
                // Sorting and removing duplicates makes the output order ascending. Example:
                // forced [2, 6, 30, 6, 8] becomes [2, 6, 8, 30], giving US IDs [6, 8] and unknown
                // IDs [30], and 2 is dropped as an early section.
                Iterable<Integer> sortedIds = CollectionsKt.distinct(CollectionsKt.sorted(positiveIds));
                ArrayList<Integer> usSectionIds = new ArrayList<>();
                for (Integer id : sortedIds) {
                    int value = id.intValue();
                    if (value != US_PRIVACY_SECTION_ID) {
                        if (value > US_SECTION_RANGE.getLast() || US_SECTION_RANGE.getFirst() > value) {
                            continue;
                        }
                    }
                    usSectionIds.add(id);
                }
                ArrayList<Integer> unknownSectionIds = new ArrayList<>();
                for (Integer id : sortedIds) {
                    int value = id.intValue();
                    if (value != US_PRIVACY_SECTION_ID) {
                        if (value <= US_SECTION_RANGE.getLast() && US_SECTION_RANGE.getFirst() <= value) {
                            continue;
                        }
                        if (value <= EARLY_SECTION_RANGE.getLast() && EARLY_SECTION_RANGE.getFirst() <= value) {
                            continue;
                        }
                        unknownSectionIds.add(id);
                    }
                }
                if (usSectionIds.isEmpty() && unknownSectionIds.isEmpty()) {
                    return DecodeResult.NoApplicableUs.INSTANCE;
                }
                // With only unknown IDs there is nothing to decode, so the header's section list
                // is never consulted for them.
                if (usSectionIds.isEmpty()) {
                    return new DecodeResult.Read(CollectionsKt.emptyList(), CollectionsKt.emptyList(), unknownSectionIds);
                }
                return buildResult(parts, headerSectionIds, usSectionIds, unknownSectionIds);
            } catch (GppParseException exception) {
                String message = exception.getMessage();
                // A GppParseException built by fail always carries a message; the empty-string
                // branch only covers a null message.
                return new DecodeResult.Malformed(message == null ? "" : message);
            }
        }
        return DecodeResult.Absent.INSTANCE;
    }

    public final GppSection parseStateSection(int sectionId, String content) {
        List<String> segments = StringsKt.split(content, new char[]{'.'}, false, 0);
        // Segment 0 is the header; its cursor then moves on to the sub-section ID list, which is
        // used only to find the GPC segment.
        BitReader header = new BitReader(segments.get(0));
        int embeddedSectionId = header.readBits(6);
        Boolean gpc = null;
        if (embeddedSectionId != sectionId) {
            fail("section " + sectionId + " has a different section ID inside");
            Unreachable.reached();
            return null;
        }
        // A version other than 1 makes the section unsupported rather than malformed.
        if (header.readBits(6) != 1) {
            return null;
        }
        List<Integer> subSectionIds = header.readSectionIds();
        String core = CollectionsKt.getOrNull(segments, 1);
        if (core == null) {
            fail("section " + sectionId + " has no core segment");
            Unreachable.reached();
            return null;
        }
        BitReader coreReader = new BitReader(core);
        boolean isGpcSection = sectionId == GPC_SECTION_ID;
        // Section 24 has no consent field, so its core is 2 bits shorter. Example: 24 bits fits 4
        // characters exactly, or a 4-character byte-aligned form.
        coreReader.checkLength(isGpcSection ? 22 : 24, sectionId);
        // readOptOut moves the cursor to each absolute offset, so fields can be read in any order.
        OptOutStatus firstOptOut = coreReader.readOptOut(16, sectionId);
        OptOutStatus secondOptOut = coreReader.readOptOut(18, sectionId);
        List<ConsentStatus> consents = isGpcSection ? null : CollectionsKt.listOf(coreReader.readConsent(20, sectionId));
        if (isGpcSection) {
            int index = subSectionIds.indexOf(1);
            if (index >= 0) {
                // Index + 2 skips the header and core segments. Example: sub-section IDs [1] put
                // the GPC bits in segments[2].
                String gpcSegment = CollectionsKt.getOrNull(segments, index + 2);
                if (gpcSegment == null) {
                    INSTANCE.fail("section " + sectionId + " lists GPC but has none");
                    Unreachable.reached();
                    return null;
                }
                gpc = INSTANCE.isSubSectionActive(gpcSegment, sectionId);
            }
        }
        // The state section has no middle opt-out, so the two values fill the first and third
        // slots of GppSection.
        return new GppSection(sectionId, firstOptOut, null, secondOptOut, consents, gpc);
    }

    public final GppSection parseUsPrivacy(String content) {
        if (content.length() != 4) {
            fail("section 6 is not a US Privacy string");
            Unreachable.reached();
            return null;
        }
        // A version character other than '1' is unsupported; characters 1 and 3 are never checked.
        if (content.charAt(0) != '1') {
            return null;
        }
        // Example: "1YNN" has 'N' here and yields DID_NOT_OPT_OUT; this letter mapping runs
        // opposite to the 2-bit codes in readOptOut.
        char saleOptOut = content.charAt(2);
        OptOutStatus status;
        if (saleOptOut == '-') {
            status = OptOutStatus.NOT_APPLICABLE;
        } else if (saleOptOut == 'N') {
            status = OptOutStatus.DID_NOT_OPT_OUT;
        } else if (saleOptOut == 'Y') {
            status = OptOutStatus.OPTED_OUT;
        } else {
            fail("section 6 has an invalid sale opt-out");
            Unreachable.reached();
            return null;
        }
        return new GppSection(6, status, null, null, null, null);
    }

    public final GppSection parseSection(int sectionId, String content) {
        if (sectionId == US_PRIVACY_SECTION_ID) {
            return parseUsPrivacy(content);
        }
        // Order matters: 6 is tested first, then 24 to 27, and everything else (7 to 23 in
        // practice) uses the layout table.
        if (sectionId <= CORE_SECTION_RANGE.getLast() && CORE_SECTION_RANGE.getFirst() <= sectionId) {
            return parseStateSection(sectionId, content);
        }
        return parseLayoutSection(sectionId, content);
    }

    public final Void fail(String message) {
        // sneakyThrow's type parameter is inferred as RuntimeException, so the checked
        // GppParseException escapes without a throws clause; the Void return type never produces a
        // value.
        throw GppDecoder.<RuntimeException>sneakyThrow(new GppParseException(message));
    }

    @VisibleForTesting
    @Nullable
    public final List<Integer> parseSectionIds(@NotNull String header) {
        BitReader bitReader = new BitReader(header);
        // The first 6 bits must equal 3 or the string is rejected; the next 6 bits are the
        // version, and only version 1 is decoded.
        if (bitReader.readBits(6) == 3) {
            if (bitReader.readBits(6) != 1) {
                return null;
            }
            return bitReader.readSectionIds();
        }
        fail("not a GPP header");
        Unreachable.reached();
        return null;
    }

    public final DecodeResult buildResult(List<String> parts, List<Integer> headerSectionIds,
            List<Integer> usSectionIds, List<Integer> unknownSectionIds) {
        ArrayList<GppSection> sections = new ArrayList<>();
        ArrayList<Integer> unsupportedSectionIds = new ArrayList<>();
        for (Integer id : usSectionIds) {
            int sectionId = id.intValue();
            // Header order decides which part belongs to an ID. Example: header IDs [2, 7] with
            // parts ["hdr", "a", "b"]; ID 7 is at index 1, so parts[2] is parsed.
            int index = headerSectionIds.indexOf(sectionId);
            if (index < 0) {
                fail("section " + sectionId + " is in force but not in the string");
                Unreachable.reached();
                return null;
            }
            GppSection section = parseSection(sectionId, parts.get(index + 1));
            // A null from the section parsers means an unsupported version; the ID is listed as
            // unsupported instead of failing the whole string.
            if (section == null) {
                unsupportedSectionIds.add(Integer.valueOf(sectionId));
            } else {
                sections.add(section);
            }
        }
        return new DecodeResult.Read(sections, unsupportedSectionIds, unknownSectionIds);
    }

    public final GppSection parseLayoutSection(int sectionId, String content) {
        List<String> segments = StringsKt.split(content, new char[]{'.'}, false, 0);
        BitReader bitReader = new BitReader(segments.get(0));
        int version = bitReader.readBits(6);
        Boolean gpc = null;
        SectionLayout layout;
        if (sectionId == USNAT_SECTION_ID) {
            // Only versions 1 and 2 of section 7 are decoded; any other version returns null,
            // meaning unsupported.
            if (1 > version || version >= 3) {
                return null;
            }
            // A version 1 section may still carry the version 2 length, so version 1 tries the V1
            // layout first and then V2, while version 2 accepts only V2.
            List<SectionLayout> candidates = version == 2
                    ? CollectionsKt.listOf(USNAT_V2_LAYOUT)
                    : CollectionsKt.listOf(new SectionLayout[]{USNAT_V1_LAYOUT, USNAT_V2_LAYOUT});
            layout = null;
            for (SectionLayout candidate : candidates) {
                if (bitReader.isTailClear(candidate.getBitLength())) {
                    layout = candidate;
                    break;
                }
            }
            if (layout == null) {
                fail("section 7 is not a usnat v1 or v2 length");
                Unreachable.reached();
                return null;
            }
        } else {
            if (version != 1) {
                return null;
            }
            layout = (SectionLayout) MapsKt.getValue(LAYOUTS_BY_SECTION_ID, sectionId);
            bitReader.checkLength(layout.getBitLength(), sectionId);
        }
        // Offsets are absolute bit positions from the start of segment 0, including the 6 version
        // bits already read.
        OptOutStatus primaryOptOut = bitReader.readOptOut(layout.getPrimaryOffset(), sectionId);
        Integer secondaryOffset = layout.getSecondaryOffset();
        OptOutStatus secondaryOptOut = secondaryOffset != null ? bitReader.readOptOut(secondaryOffset.intValue(), sectionId) : null;
        Integer tertiaryOffset = layout.getTertiaryOffset();
        OptOutStatus tertiaryOptOut = tertiaryOffset != null ? bitReader.readOptOut(tertiaryOffset.intValue(), sectionId) : null;
        Integer listOffset = layout.getListOffset();
        ArrayList<ConsentStatus> consents;
        if (listOffset != null) {
            int offset = listOffset.intValue();
            int entryCount = layout.getEntryCount();
            consents = new ArrayList<>(entryCount);
            for (int entry = 0; entry < entryCount; entry++) {
                // Consent entries are consecutive 2-bit fields. Example: section 8 has list offset
                // 34 and 2 entries, so bits 34 and 36 are read.
                consents.add(bitReader.readConsent(entry * 2 + offset, sectionId));
            }
        } else {
            consents = null;
        }
        if (layout.getGpcUsed()) {
            // A missing GPC segment leaves gpc null instead of failing, unlike in
            // parseStateSection where the sub-section list promises one.
            String gpcSegment = CollectionsKt.getOrNull(segments, 1);
            if (gpcSegment != null) {
                gpc = INSTANCE.isSubSectionActive(gpcSegment, sectionId);
            }
        }
        return new GppSection(sectionId, primaryOptOut, secondaryOptOut, tertiaryOptOut, consents, gpc);
    }

    public final boolean isSubSectionActive(String segment, int sectionId) {
        BitReader bitReader = new BitReader(segment);
        // 3 bits accepts a segment of 1 character, or of 2 characters under byte alignment, as
        // long as every bit after bit 3 is zero.
        bitReader.checkLength(3, sectionId);
        // The first 2 bits must be the sub-section type 1; the third bit is the flag itself.
        if (bitReader.readBits(2) == 1) {
            return bitReader.readBits(1) == 1;
        }
        fail("section " + sectionId + " has an unknown sub-section");
        Unreachable.reached();
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Reads fixed-width and Fibonacci-coded integers from a base64url-encoded bit string.
     */
    public static final class BitReader {
        /**
         * Shared cursor for readBits; readTwoBitsAt moves it to an absolute offset, while other
         * reads advance it in sequence.
         */
        public int bitPosition;
        @NotNull
        public final boolean[] bits;

        public BitReader(@NotNull String encoded) {
            // Each character holds 6 bits, most significant first, so bit i belongs to character i
            // / 6.
            bits = new boolean[encoded.length() * 6];
            for (int charIndex = 0; charIndex < encoded.length(); charIndex++) {
                int value = encoded.charAt(charIndex);
                if ('A' <= value && value <= 'Z') {
                    value -= 'A';
                } else if ('a' <= value && value <= 'z') {
                    // Maps 'a' (97) to 26; digits map '0' (48) to 52, following the base64
                    // alphabet in both its URL-safe and standard forms.
                    value -= 71;
                } else if ('0' <= value && value <= '9') {
                    value += 4;
                } else if (value == '-' || value == '+') {
                    value = 62;
                } else if (value == '_' || value == '/') {
                    value = 63;
                } else {
                    INSTANCE.fail("invalid character");
                    Unreachable.reached();
                    throw null;
                }
                for (int bit = 0; bit < 6; bit++) {
                    bits[charIndex * 6 + bit] = (value >> 5 - bit & 1) == 1;
                }
            }
        }

        /** True when the text length fits {@code bitCount} bits and every bit past them is zero. */
        public final boolean isTailClear(int bitCount) {
            int exactChars = (bitCount + 5) / 6;
            // Also accepts text padded to a whole number of bytes. Example: 60 bits gives exact 10
            // characters or byte-aligned (64 + 5) / 6 = 11; for 70 bits both give 12.
            int byteAlignedChars = ((bitCount + 7) / 8 * 8 + 5) / 6;
            if (bits.length / 6 == exactChars || bits.length / 6 == byteAlignedChars) {
                // Any padding bits past bitCount must be zero, or the length is treated as a
                // mismatch.
                IntProgression tail = RangesKt.until(bitCount, bits.length);
                IntIterator iterator = tail.iterator();
                while (iterator.hasNext()) {
                    if (bits[iterator.nextInt()]) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        @NotNull
        public final List<Integer> readSectionIds() {
            ArrayList<Integer> sectionIds = new ArrayList<>();
            // The 12-bit count is the number of entries, and a range entry adds several IDs.
            int count = readBits(12);
            int lastId = 0;
            for (int entry = 0; entry < count; entry++) {
                if (readBits(1) == 0) {
                    // IDs are delta-coded. Example: from lastId 0, a single entry coded 2 gives ID
                    // 2; a range with start delta 3 and end delta 2 then adds 5, 6 and 7.
                    lastId = readFibonacci() + lastId;
                    sectionIds.add(Integer.valueOf(lastId));
                } else {
                    int rangeStart = readFibonacci() + lastId;
                    lastId = readFibonacci() + rangeStart;
                    // Checked before expanding, so a huge range is never materialised.
                    if (lastId > MAX_SECTION_ID) {
                        INSTANCE.fail("section range too large");
                        Unreachable.reached();
                        return null;
                    }
                    // Start is never above end because the end is start plus a non-negative delta;
                    // the guard only makes the loop safe.
                    if (rangeStart <= lastId) {
                        while (true) {
                            sectionIds.add(Integer.valueOf(rangeStart));
                            if (rangeStart == lastId) {
                                break;
                            }
                            rangeStart++;
                        }
                    }
                }
                if (lastId > MAX_SECTION_ID) {
                    INSTANCE.fail("section ID too large");
                    Unreachable.reached();
                    return null;
                }
            }
            return sectionIds;
        }

        public final void checkLength(int bitCount, int sectionId) {
            // Same accept rule as isTailClear, but a mismatch raises GppParseException naming the
            // section.
            if (isTailClear(bitCount)) {
                return;
            }
            INSTANCE.fail("section " + sectionId + " is not the length its layout defines");
            Unreachable.reached();
        }

        public final int readTwoBitsAt(int offset) {
            bitPosition = offset;
            return readBits(2);
        }

        @NotNull
        public final ConsentStatus readConsent(int offset, int sectionId) {
            int value = readTwoBitsAt(offset);
            // Value 3 is the only invalid 2-bit code, and it fails the whole string.
            if (value == 0) {
                return ConsentStatus.NOT_APPLICABLE;
            }
            if (value == 1) {
                return ConsentStatus.NO_CONSENT;
            }
            if (value == 2) {
                return ConsentStatus.CONSENT;
            }
            INSTANCE.fail("section " + sectionId + " has an invalid consent value");
            Unreachable.reached();
            return null;
        }

        /** Reads a Fibonacci-coded integer terminated by two consecutive 1 bits. */
        public final int readFibonacci() {
            // Weights follow 1, 2, 3, 5, 8 and so on. Example: bits 0,1,1 skip weight 1, add
            // weight 2, then the second consecutive 1 ends the value, giving 2.
            int bitsRead = 0;
            int value = 0;
            int current = 1;
            int next = 2;
            int previousBit = 0;
            // At most 24 bits are read, counting the terminating one; longer codes fail.
            while (bitsRead < 24) {
                int bit = readBits(1);
                if (bit == 1 && previousBit == 1) {
                    return value;
                }
                if (bit == 1) {
                    value += current;
                }
                int sum = current + next;
                bitsRead++;
                current = next;
                next = sum;
                previousBit = bit;
            }
            INSTANCE.fail("Fibonacci integer too long");
            Unreachable.reached();
            return 0;
        }

        @NotNull
        public final OptOutStatus readOptOut(int offset, int sectionId) {
            int value = readTwoBitsAt(offset);
            // Codes 1 and 2 map the other way round from the US Privacy letters: 1 means opted
            // out.
            if (value == 0) {
                return OptOutStatus.NOT_APPLICABLE;
            }
            if (value == 1) {
                return OptOutStatus.OPTED_OUT;
            }
            if (value == 2) {
                return OptOutStatus.DID_NOT_OPT_OUT;
            }
            INSTANCE.fail("section " + sectionId + " has an invalid opt-out value");
            Unreachable.reached();
            return null;
        }

        public final int readBits(int count) {
            // The bounds check runs before reading, so a short read fails without moving the
            // cursor. Example: bits 1,0,1 with count 3 return 5.
            if (bitPosition + count <= bits.length) {
                int value = 0;
                for (int bit = 0; bit < count; bit++) {
                    value = value << 1 | (bits[bitPosition++] ? 1 : 0);
                }
                return value;
            }
            INSTANCE.fail("too short");
            Unreachable.reached();
            return 0;
        }
    }

    /**
     * Bit offsets of the fields of one section type.
     */
    public static final class SectionLayout {
        /**
         * Expected total bits of segment 0, checked with isTailClear, so padding beyond it must be
         * zero.
         */
        public final int bitLength;
        /**
         * Absolute bit offsets of 2-bit opt-out fields; a null offset means the field is absent
         * and its GppSection slot stays null.
         */
        public final int primaryOffset;
        @Nullable
        public final Integer secondaryOffset;
        @Nullable
        public final Integer tertiaryOffset;
        /**
         * Start of entryCount consecutive 2-bit consent fields; when it is null, no consent list
         * is produced.
         */
        @Nullable
        public final Integer listOffset;
        public final int entryCount;
        /**
         * When true, segment 1, if present, is read as the GPC sub-section.
         */
        public final boolean gpcUsed;

        public SectionLayout(int bitLength, int primaryOffset, @Nullable Integer secondaryOffset,
                @Nullable Integer tertiaryOffset,
                @Nullable Integer listOffset, int entryCount, boolean gpcUsed) {
            this.bitLength = bitLength;
            this.primaryOffset = primaryOffset;
            this.secondaryOffset = secondaryOffset;
            this.tertiaryOffset = tertiaryOffset;
            this.listOffset = listOffset;
            this.entryCount = entryCount;
            this.gpcUsed = gpcUsed;
        }

        public final int getBitLength() {
            return bitLength;
        }

        public final boolean getGpcUsed() {
            return gpcUsed;
        }

        public final int getEntryCount() {
            return entryCount;
        }

        @Nullable
        public final Integer getListOffset() {
            return listOffset;
        }

        public final int getPrimaryOffset() {
            return primaryOffset;
        }

        @Nullable
        public final Integer getSecondaryOffset() {
            return secondaryOffset;
        }

        @Nullable
        public final Integer getTertiaryOffset() {
            return tertiaryOffset;
        }
    }

    /**
     * Checked so that parseSections can catch it; it is raised only through fail.
     */
    public static final class GppParseException extends Exception {
        public GppParseException(@NotNull String message) {
            super(message);
        }
    }
}
