/*
 * Checks the byte layout that ObjectMapper writes and confirms its readers return the same values.
 * The convert_ methods produce byte arrays directly. The write methods append to a
 * MemoryOutputStream, and a DataInputStream over those bytes is read back with the matching read
 * methods in the same order. The convert_ByteArray_To_ methods must return null on cut-short
 * input.
 */
package com.ellelin.mobile.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ellelin.mobile.utils.MemoryOutputStream;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** The wire format the bridges carry results to the engine in. */
public class ObjectMapperTest {

    @Test
    public void writesTheBytesTheEngineReads() {
        // The expected bytes show the layout: a zero null-flag byte, a big-endian int count of 2,
        // then each int as four big-endian bytes, so 7 becomes 0,0,0,7.
        assertArrayEquals(new byte[]{0, 0, 0, 0, 2, 0, 0, 0, 7, 0, 0, 0, 8},
                ObjectMapper.convert_IntArray_To_ByteArray(new int[]{7, 8}));
        // null flag, char count, then UTF-16 chars; a null element is only its flag
        assertArrayEquals(new byte[]{0, 0, 0, 0, 2, 0, 0, 0, 0, 1, 0, (byte) 0xE9, 1},
                ObjectMapper.convert_StringArray_To_ByteArray(new String[]{"é", null}));
        // A null Boolean is written as the single flag byte 1, with no value after it.
        assertArrayEquals(new byte[]{1}, ObjectMapper.convert_Boolean_To_ByteArray(null));
    }

    @Test
    public void readsBackWhatItWrote() throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        // Non-ASCII, empty and null values each have to survive the round trip through the map.
        map.put("key", "välue ✓");
        map.put("empty", "");
        map.put("none", null);
        MemoryOutputStream out = new MemoryOutputStream();
        ObjectMapper.writeIntArray(new int[]{-1, Integer.MAX_VALUE}, out);
        ObjectMapper.writeStringArray(new String[]{"a", null, "日本"}, out);
        ObjectMapper.writeBoolean(false, out);
        ObjectMapper.writeStringToStringMap(map, out);
        ObjectMapper.writeString(null, out);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(out.getByteArray()));

        assertArrayEquals(new int[]{-1, Integer.MAX_VALUE}, ObjectMapper.readIntArray(in));
        assertEquals(Arrays.asList("a", null, "日本"), Arrays.asList(ObjectMapper.readStringArray(in)));
        assertEquals(Boolean.FALSE, ObjectMapper.readBoolean(in));
        assertEquals(map, ObjectMapper.readStringToStringMap(in));
        assertNull(ObjectMapper.readString(in));
        // read returns -1 here, which proves the reads consumed exactly the bytes written and no
        // more.
        assertEquals(-1, in.read());
    }

    @Test
    public void truncatedInputGivesNull() {
        // Two inputs must make the converter return null instead of throwing. One is a valid map
        // encoding with its last byte dropped. The other is a flag and a count of 1 with no int
        // after them.
        byte[] bytes = ObjectMapper.convert_StringToStringMap_To_ByteArray(Map.of("k", "v"));
        assertNull(ObjectMapper.convert_ByteArray_To_StringToStringMap(Arrays.copyOf(bytes, bytes.length - 1)));
        assertNull(ObjectMapper.convert_ByteArray_To_IntArray(new byte[]{0, 0, 0, 0, 1}));
    }
}
