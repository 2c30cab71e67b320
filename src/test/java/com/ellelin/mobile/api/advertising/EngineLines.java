package com.ellelin.mobile.api.advertising;

import com.fenvavel.klondike.TestApp;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Test helper: whole lines printed by the engine stand-in, and the hex forms its lines use.
 */
public final class EngineLines {
    private static final StringBuffer OUT = new StringBuffer();

    static {
        PrintStream original = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                original.write(b);
                OUT.append((char) b);
            }
        }, true));
    }

    private EngineLines() {
    }

    public static void reset() {
        OUT.setLength(0);
    }

    /** Waits for the line starting with start (the last one printed) and returns it whole. */
    public static String await(String start) {
        TestApp.await("printed: " + start, () -> {
            int from = OUT.lastIndexOf(start);
            return from >= 0 && OUT.indexOf("\n", from) > 0;
        });
        int from = OUT.lastIndexOf(start);
        return OUT.substring(from, OUT.indexOf("\n", from));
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
