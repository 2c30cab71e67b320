/*
 * Feeds text thread dumps to ThreadDumpParser and checks the threads and frames it extracts. parse
 * wraps a Reader in a BufferedReader and calls parseThreadsFromReader with a cap of one thread
 * besides main and two frames per thread. It also passes a predicate that marks frames matching
 * the given package prefix as in-app, and a callback that stores any IOException in the caller's
 * one-slot array. parseThreadDump parses a whole string. A cut dump or a failing reader still
 * yields the threads parsed up to that point.
 */
package com.moloco.sdk.internal.error.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.moloco.sdk.internal.error.crash.anr.ThreadDumpParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;

public class ThreadDumpParserTest {
    /**
     * A header line, then five thread blocks: Signal Catcher with no frames, main with three
     * frames (its second is the in-app Banner.kt:42), and two workers with one frame each.
     */
    private static final String DUMP = "----- pid 4242 at 2026-01-01 -----\n"
            + "\"Signal Catcher\" daemon prio=10 tid=2 Runnable\n"
            + "  | group=\"system\" sCount=0\n"
            + "\"main\" prio=5 tid=1 Blocked\n"
            + "  | group=\"main\" sCount=1 dsCount=0\n"
            + "  at java.lang.Object.wait(Native Method)\n"
            + "  at com.moloco.sdk.Banner.load(Banner.kt:42)\n"
            + "  at android.os.Looper.loop(Unknown Source)\n"
            + "\"worker-1\" prio=5 tid=12 Waiting\n"
            + "  at java.lang.Thread.sleep(Thread.java:-1)\n"
            + "\"worker-2\" prio=5 tid=13 Waiting\n"
            + "  at java.lang.Thread.run(Thread.java:1012)\n";

    private static List<ThreadDumpParser.ThreadInfo> parse(Reader reader, IOException[] failure) {
        return new ThreadDumpParser().parseThreadsFromReader(new BufferedReader(reader), 1, 2,
                name -> name.startsWith("com.moloco."), e -> {
                    failure[0] = e;
                    return Unit.INSTANCE;
                });
    }

    @Test
    public void parsesMainThreadAndCapsOthers() {
        List<ThreadDumpParser.ThreadInfo> threads = parse(new StringReader(DUMP), new IOException[1]);
        // "Signal Catcher" has no frames; worker-2 is past the cap of one thread besides main.
        assertEquals(2, threads.size());
        // findMainThread returns the main entry, which is first in parse's result.
        ThreadDumpParser.ThreadInfo main = new ThreadDumpParser().findMainThread(threads);
        assertSame(threads.get(0), main);
        // The id comes from the tid field, 1 for main.
        assertEquals(1L, main.getId());
        assertEquals("Blocked", main.getState());
        assertTrue(main.getHasMatchingFrame()); // an in-app frame is on main
        assertEquals(2, main.getFrames().size()); // capped at 2 frames
        // The first frame is a Native Method, so it has no file name.
        assertNull(main.getFrames().get(0).getFileName());
        assertEquals("Banner.kt", main.getFrames().get(1).getFileName());
        assertEquals(Integer.valueOf(42), main.getFrames().get(1).getLineNumber());
        assertEquals("worker-1", threads.get(1).getName());
        assertNull(threads.get(1).getFrames().get(0).getLineNumber()); // -1 is no line
        // parseThreadDump cuts no frames here: 3 on main plus 1 on each worker gives 5.
        assertEquals(5, new ThreadDumpParser().parseThreadDump(DUMP).stream().mapToInt(t -> t.getFrames().size()).sum());
    }

    @Test
    public void truncatedDumpKeepsWhatWasRead() {
        // The dump ends inside a frame line: the cut line is no frame, the block still counts.
        String cut = DUMP.substring(0, DUMP.indexOf("Banner.kt:42)"));
        List<ThreadDumpParser.ThreadInfo> threads = new ThreadDumpParser().parseThreadDump(cut);
        // Only Signal Catcher and main start before the cut, and both are kept. The second, main,
        // holds just its Object.wait frame.
        assertEquals(2, threads.size());
        assertEquals(1, threads.get(1).getFrames().size());

        // A read failure mid-dump reports the error and returns the threads parsed so far.
        IOException[] failure = new IOException[1];
        Reader failing = new Reader() {
            // Only the text before worker-1's header is readable. Once it runs out, read throws
            // instead of returning -1, so the failure comes mid-dump.
            private final Reader head = new StringReader(DUMP.substring(0, DUMP.indexOf("\"worker-1\"")));

            @Override
            public int read(char[] buffer, int offset, int length) throws IOException {
                int n = head.read(buffer, offset, length);
                if (n < 0) {
                    throw new IOException("trace stream closed");
                }
                return n;
            }

            @Override
            public void close() {
            }
        };
        threads = parse(failing, failure);
        assertEquals("trace stream closed", failure[0].getMessage());
        // Only main remains: Signal Catcher has no frames, and the worker blocks were never read.
        assertEquals(1, threads.size());
        assertEquals("main", threads.get(0).getName());
    }
}
