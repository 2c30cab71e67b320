package com.ellelin.mobile.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.Random;

public class MemoryOutputStreamTest {

    @Test
    public void keepsBytesInOrderAcrossChunks() throws Exception {
        byte[] data = new byte[150_000];
        new Random(1).nextBytes(data);
        MemoryOutputStream out = new MemoryOutputStream();
        out.write(data, 0, 100);
        out.write(new ByteArrayInputStream(data, 100, 70_000));
        out.write(data, 70_100, data.length - 70_100);
        assertEquals(data.length, out.size());
        assertArrayEquals(data, out.getByteArray());
    }

    @Test
    public void writesModifiedUtf8() {
        MemoryOutputStream out = new MemoryOutputStream(16);
        out.writeUTF("a\u0000é€");
        assertArrayEquals(new byte[]{0, 8, 'a', (byte) 0xC0, (byte) 0x80, (byte) 0xC3, (byte) 0xA9,
                (byte) 0xE2, (byte) 0x82, (byte) 0xAC}, out.getByteArray());
    }

    @Test
    public void utfTooLongWritesNothing() {
        MemoryOutputStream out = new MemoryOutputStream();
        out.writeUTF(new String(new char[21_846]).replace('\0', '€'));
        assertEquals(0, out.size());
        out.writeUTF(new String(new char[21_845]).replace('\0', '€'));
        assertEquals(65_537, out.size());
    }

    @Test
    public void badWritesThrow() {
        MemoryOutputStream out = new MemoryOutputStream();
        assertThrows(IndexOutOfBoundsException.class, () -> out.write(new byte[4], 2, 3));
        out.getByteArray();
        assertThrows(IllegalStateException.class, () -> out.write(1));
    }
}
