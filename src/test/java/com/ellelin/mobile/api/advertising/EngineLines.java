package com.ellelin.mobile.api.advertising;

import com.fenvavel.klondike.TestApp;

/**
 * Test helper: whole lines printed by the engine stand-in (read by TestApp), and the hex forms its lines use.
 */
public final class EngineLines {
    private EngineLines() {
    }

    /** Waits for the line starting with start (the last one printed) and returns it whole. */
    public static String await(String start) {
        return TestApp.awaitLineStarting(start);
    }

    /** A string as the bridges write it: UTF-16 chars, in hex. */
    public static String hex(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            sb.append(String.format("%04x", (int) c));
        }
        return sb.toString();
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
