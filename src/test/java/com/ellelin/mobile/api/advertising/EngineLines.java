package com.ellelin.mobile.api.advertising;

/**
 * Test helper: bytes in the hex form the engine stand-in prints them.
 */
public final class EngineLines {
    private EngineLines() {
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
