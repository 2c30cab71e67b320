package com.ellelin.mobile.api.billing;

import com.fenvavel.klondike.TestApp;

/**
 * Reads what reaches the engine stand-in: its "vizornative: ..." lines, printed through System.out (read by TestApp).
 */
final class EngineLines {
    private EngineLines() {
    }

    /** Waits for a line starting with "vizornative: " + start and returns it, less that prefix. */
    static String awaitLine(String start) {
        return TestApp.awaitLineStarting("vizornative: " + start).substring("vizornative: ".length()).trim();
    }
}
