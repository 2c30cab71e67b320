package com.ellelin.mobile.api.billing;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Reads what reaches the engine stand-in: its "vizornative: ..." lines, printed through System.out.
 */
final class EngineLines {
    private static final StringBuffer OUT = new StringBuffer();
    private static boolean capturing;

    private EngineLines() {
    }

    /** Starts reading System.out, once; a test calls it before the engine may be called. */
    static synchronized void capture() {
        if (capturing) {
            return;
        }
        capturing = true;
        PrintStream original = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                original.write(b);
                OUT.append((char) b);
            }
        }, true));
    }

    /**
     * Waits up to 30 seconds (results reach the engine on the GL thread, which a busy machine may
     * start late) for a line starting with "vizornative: " + start, running the main thread's tasks
     * meanwhile, and returns it.
     */
    static String awaitLine(String start) {
        String marker = "vizornative: " + start;
        for (int i = 0; i < 3000; i++) {
            int at = OUT.indexOf(marker);
            if (at >= 0 && OUT.indexOf("\n", at) > 0) {
                return OUT.substring(at + "vizornative: ".length(), OUT.indexOf("\n", at)).trim();
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Not printed: " + start);
        return null;
    }
}
