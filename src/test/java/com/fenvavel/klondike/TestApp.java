package com.fenvavel.klondike;

import static org.junit.Assert.fail;

import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.AndroidPreferences;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts MainActivity as the host does and reads what reaches the engine stand-in
 * (its "vizornative: ..." lines, printed through System.out).
 */
public final class TestApp {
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

    private TestApp() {
    }

    /**
     * A fresh MainActivity, created, started and resumed. Robolectric gives each test a new
     * Application in the same process, so the statics a new process would start without (the
     * running activity, the preferences file) are cleared first.
     */
    public static ActivityController<MainActivity> start() {
        for (String module : new String[] {"activity", "downloader", "internetConnectivityProvider", "networkApi", "okHttpClient", "requestExecutor"}) {
            clearStatic(AndroidModules.class, module);
        }
        clearStatic(AndroidPreferences.class, "PREFERENCES");
        OUT.setLength(0);
        return Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
    }

    private static void clearStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits up to 30 seconds (the GL thread and the app's workers run on their own, and a busy
     * machine may run them late) for a line holding text to be printed.
     */
    public static void awaitLine(String text) {
        await("printed: " + text, () -> printed(text));
    }

    public static void await(String what, BooleanSupplier condition) {
        for (int i = 0; i < 3000; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting until " + what);
    }

    /** Waits for a line starting with start to be printed and returns it whole (the last one printed). */
    public static String awaitLineStarting(String start) {
        await("printed: " + start, () -> {
            int at = OUT.lastIndexOf(start);
            return at >= 0 && OUT.indexOf("\n", at) > 0;
        });
        int at = OUT.lastIndexOf(start);
        return OUT.substring(at, OUT.indexOf("\n", at));
    }

    public static boolean printed(String text) {
        return OUT.indexOf(text) >= 0;
    }

    /** Every printed line holding text, in the order printed. */
    public static List<String> lines(String text) {
        List<String> found = new ArrayList<>();
        for (String line : OUT.toString().split("\n")) {
            if (line.contains(text)) {
                found.add(line);
            }
        }
        return found;
    }
}
