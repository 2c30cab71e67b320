/*
 * Turns byte arrays into text with a fixed lowercase hex table.
 */
package com.ellelin.mobile.digest;

public final class DigestUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Lowercase hex, two digits a byte. */
    public static String encodeHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Masking undoes sign extension: byte 0xA7 (-89) gives "a7".
            out[2 * i] = HEX[(data[i] >> 4) & 0xF];
            out[2 * i + 1] = HEX[data[i] & 0xF];
        }
        return new String(out);
    }
}
