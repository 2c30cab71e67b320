/*
 * Guard helpers that send failed checks to reporters instead of throwing directly: stopIf and
 * checkNotNull pass the message to ErrorReporter.stop, checkArgument only logs it through Logger2,
 * and defaultIfNull swaps a null for a fallback.
 */
package com.ellelin.mobile.sucre;

import java.util.ArrayList;
import java.util.List;

import unnamed.ErrorReporter;
import unnamed.Logger2;
import unnamed.Texts;

public class Preconditions {

    // Intentionally does nothing.
    public static void logIf(boolean cond, String message) {
    }

    // Intentionally does nothing.
    public static void logIf(boolean cond, String message, Class<?> cls) {
    }

    public static void stopIf(boolean cond, String message) {
        if (cond) {
            ErrorReporter.stop(message);
        }
    }

    public static void checkArgument(boolean arg, String message) {
        if (!arg) {
            Logger2.log(message);
        }
    }

    public static <T> T checkNotNull(T arg, String message) {
        return checkNotNull(arg, message, false);
    }

    public static <T> T checkNotNull(T arg, String message, boolean rescue) {
        // With rescue set, a null bypasses ErrorReporter; for this general overload tryRescueNull
        // always throws a RuntimeException built from the message and " Rescue unsupported".
        if (arg == null && rescue) {
            return tryRescueNull(arg, message);
        }
        if (arg == null) {
            ErrorReporter.stop(message);
        }
        return arg;
    }

    public static <K, T extends List<K>> T checkNotNull(T arg, String message, boolean rescue) {
        // Here arg's static type is a List, so the List overload of tryRescueNull is picked and a
        // rescued null becomes a new empty ArrayList.
        if (arg == null && rescue) {
            return tryRescueNull(arg, message);
        }
        if (arg == null) {
            ErrorReporter.stop(message);
        }
        return arg;
    }

    public static <T> T defaultIfNull(T value, T def) {
        if (value == null) {
            return def;
        }
        return value;
    }

    private static <T> T tryRescueNull(T arg, String message) {
        throw new RuntimeException(Texts.concat(message, " Rescue unsupported"));
    }

    private static <K, T extends List<K>> T tryRescueNull(List<K> arg, String message) {
        return (T) new ArrayList<K>();
    }

}
