package com.moloco.sdk.internal.error.crash.anr

import java.io.BufferedReader
import java.io.IOException

/**
 * Parses Java thread dumps in the standard JVM/Android format.
 *
 * Thread dump format:
 * ```
 * "main" prio=5 tid=1 Waiting
 *   group="main" sCount=1 dsCount=0 flags=1 obj=0x72342168 self=0x7f91b00a00
 *   sysTid=13927 nice=-10 cgrp=bg_non_interactive sched=0/0 handle=0x7f91d421
 *   state=S schedstat=( 41877271828 23095518522 28 ) utm=1198 stm=3089 core=4 HZ=100
 *   stack=0x7f70615000-0x7f70617000 stackSize=8192KB
 *   | stackIsSafeTouch...
 *   at java.lang.Object.wait(Native method)
 *   at android.os.MessageQueue.nativePollOnce(Native Method)
 *   at android.os.MessageQueue.next(MessageQueue.java:335)
 *   ...
 * ```
 *
 * This parser can work with partial stacks.
 */
internal class ThreadDumpParser {
    companion object {
        // Matches: "main" prio=5 tid=1 Waiting
        private val THREAD_HEADER_PATTERN = Regex("^\"(.+)\"(?: daemon)? prio=\\d+ tid=(\\d+) (\\S+)")

        // Matches: at java.lang.Object.wait(Native method)
        // Matches: at android.os.MessageQueue.next(MessageQueue.java:335)
        private val FRAME_PATTERN = Regex("^\\s+at\\s+([\\w.$]+)\\.([\\w$<>-]+)\\((.*)\\)\\s*$")

        // Matches: MessageQueue.java:335
        private val LOCATION_PATTERN = Regex("^(.+):(-?\\d+)$")

        /**
         * These notations are compared case-sensitively, so a location reading "Native method" is
         * kept as the file name.
         */
        private const val MAIN_THREAD = "main"
        private const val NATIVE_METHOD = "Native Method"
        private const val UNKNOWN_SOURCE = "Unknown Source"
    }

    /**
     * Represents a single stack frame in a thread dump.
     */
    internal class StackFrame(
        val className: String,
        val methodName: String,
        val fileName: String?,
        val lineNumber: Int?,
    )

    /**
     * Represents a thread extracted from a thread dump.
     *
     * @property hasMatchingFrame True when this thread is the first "main" thread of a
     *   parse and the class name of at least one of its frames satisfied the
     *   frame class predicate given to the parser.
     */
    internal class ThreadInfo(
        val name: String,
        val id: Long,
        val state: String,
        val frames: List<StackFrame>,
        val hasMatchingFrame: Boolean = false,
    )

    /**
     * Stream-parses a thread dump from a reader.
     *
     * The first "main" thread is always kept. Any other thread is kept only if
     * at least one of its frames was captured and fewer than [maxThreads] such
     * threads have been kept so far. Parsing stops at the next thread header
     * once "main" has been kept and [maxThreads] is reached.
     *
     * @param reader The reader containing the thread dump text
     * @param maxThreads Cap on threads kept besides "main"
     * @param maxFrames Cap on stack frames captured per thread
     * @param classNamePredicate Applied to the frame class names of the first
     *   "main" thread; a match marks that thread [ThreadInfo.hasMatchingFrame]
     * @param onIOException Called when reading fails; threads parsed up to that
     *   point are still returned
     */
    fun parseThreadsFromReader(
        reader: BufferedReader,
        maxThreads: Int,
        maxFrames: Int = Int.MAX_VALUE,
        classNamePredicate: (String) -> Boolean = { false },
        onIOException: (IOException) -> Unit = {},
    ): List<ThreadInfo> = parseThreadsFromSequence(
        lines = reader.lineSequence(),
        maxThreads = maxThreads,
        maxFrames = maxFrames,
        classNamePredicate = classNamePredicate,
        onIOException = onIOException,
    )

    /**
     * Same stream-parsing semantics as [parseThreadsFromReader] but from
     * a [Sequence] of lines.
     *
     * @param lines The thread dump lines to parse.
     * @param maxThreads Cap on threads kept besides "main"; null keeps every
     *   thread with all of its frames.
     * @param maxFrames Cap on stack frames captured per thread when
     *   [maxThreads] is given.
     * @param classNamePredicate Applied to the frame class names of the first
     *   "main" thread.
     * @param onIOException Called when reading the lines fails.
     */
    private fun parseThreadsFromSequence(
        lines: Sequence<String>,
        maxThreads: Int?,
        maxFrames: Int = Int.MAX_VALUE,
        classNamePredicate: (String) -> Boolean = { false },
        onIOException: (IOException) -> Unit = {},
    ): List<ThreadInfo> {
        // --- Thread model and state ---------------------------------------
        var pendingHeader: MatchResult? = null
        // Set only for the first main thread, and it can be set by frames beyond maxFrames that
        // are never stored.
        var pendingMatch = false
        val extractedThreads = mutableListOf<ThreadInfo>()
        var collectedFrames = mutableListOf<StackFrame>()

        // --- Counts, flags, and limits ------------------------------------
        var threadsSeen = 0
        // Only the first "main" thread gets special handling, and it never counts against
        // maxThreads.
        var mainThreadFound = false
        // True while the current thread block is the first "main" thread.
        var captureCurrentStack = false
        // Frames kept for the current thread are bounded by this limit.
        var maxFramesForCurrentStack = Int.MAX_VALUE

        // --- Thread-block finalization ------------------------------------
        fun parseHeaderAndWrapUpThreadBlock() {
            pendingHeader?.let {
                // The tid group is digits only, so -1 appears only when the value overflows a
                // Long.
                val threadId = it.groupValues[2].toLongOrNull() ?: -1L
                val parsedThread =
                    ThreadInfo(
                        name = it.groupValues[1],
                        id = threadId,
                        state = it.groupValues[3],
                        frames = collectedFrames,
                        hasMatchingFrame = pendingMatch,
                    )
                // Uncapped mode keeps every thread, including later "main" duplicates and threads
                // with no frames.
                if (maxThreads == null) {
                    extractedThreads.add(parsedThread)
                } else if (parsedThread.name == MAIN_THREAD && !mainThreadFound) {
                    mainThreadFound = true
                    extractedThreads.add(parsedThread)
                } else if (parsedThread.frames.isNotEmpty() && threadsSeen < maxThreads) {
                    threadsSeen++
                    extractedThreads.add(parsedThread)
                }
            }
            // The reset runs even with no pending header. collectedFrames gets a new list because
            // the old one now belongs to the emitted ThreadInfo.
            pendingHeader = null
            pendingMatch = false
            captureCurrentStack = false
            collectedFrames = mutableListOf()
        }

        // IOExceptions from the reader surface while the sequence is being iterated, inside this
        // block.
        try {
            for (line in lines) {
                val threadHeaderMatch = THREAD_HEADER_PATTERN.find(line)
                if (threadHeaderMatch != null) {
                    // Clean up previously running thread block process, if any.
                    parseHeaderAndWrapUpThreadBlock()

                    // Reading stops only once main is kept. For example, with maxThreads = 2 and
                    // two threads with frames before main, reading goes on until main's block is
                    // finished.
                    if (maxThreads != null && mainThreadFound && threadsSeen >= maxThreads) {
                        break
                    }

                    pendingHeader = threadHeaderMatch
                    // A later thread also named "main" is treated like any other thread.
                    captureCurrentStack = threadHeaderMatch.groupValues[1] == MAIN_THREAD && !mainThreadFound
                    maxFramesForCurrentStack =
                        if (maxThreads == null) {
                            Int.MAX_VALUE
                        } else if (captureCurrentStack || threadsSeen < maxThreads) {
                            maxFrames
                        } else {
                            // The thread cap has been reached and
                            // will exclude this thread block.
                            0
                        }
                    continue
                }

                // -- Case: Line isn't in a thread block --
                if (pendingHeader == null) {
                    // Lines before the first header, such as a dump preamble, are skipped.
                    continue
                }

                // -- Case: We're still processing thread block frames --
                val withinFrameLimit = collectedFrames.size < maxFramesForCurrentStack

                // Past the frame limit, only main's lines are still matched, so the predicate sees
                // its whole stack.
                if (!withinFrameLimit && !captureCurrentStack) {
                    continue
                }

                // Detail lines inside a block, such as group= or state= lines, do not match and
                // are ignored.
                val frameMatch = FRAME_PATTERN.find(line) ?: continue

                // The predicate runs on each main frame until its first match, then is no longer
                // called.
                if (captureCurrentStack && !pendingMatch && classNamePredicate(frameMatch.groupValues[1])) {
                    pendingMatch = true
                }

                // Frames over the limit were only needed for the predicate and are not stored.
                if (!withinFrameLimit) {
                    continue
                }

                val className = frameMatch.groupValues[1]
                val methodName = frameMatch.groupValues[2]
                val location = frameMatch.groupValues[3]

                // First, try to parse "location" as FileName:LineNumber pair...
                // (e.g. "MessageQueue.java:335")...
                val locationMatchResult = LOCATION_PATTERN.find(location)

                // ... Otherwise leave the original string as-is, except for blank
                // values and known notations like "Native Method" or "Unknown Source",
                // which become null.
                val fileName =
                    locationMatchResult?.groupValues?.get(1)
                        ?: location.takeIf {
                            // Empty parentheses, "Native Method" and "Unknown Source" all give a
                            // null file name.
                            it.isNotBlank() && it != NATIVE_METHOD && it != UNKNOWN_SOURCE
                        }

                // A line number comes only from a File:Line location, and negative values such as
                // -1 become null.
                val lineNumber =
                    locationMatchResult
                        ?.groupValues
                        ?.get(2)
                        ?.toIntOrNull()
                        ?.takeIf { it >= 0 }

                // Frames are stored in dump order, so the top of the stack comes first.
                collectedFrames.add(StackFrame(className, methodName, fileName, lineNumber))
            }
            // -- End of thread block loop --
        } catch (e: IOException) {
            // Threads parsed up to this point are still returned.
            onIOException(e)
        }

        // Flush any recent/latest thread block in case the input ended
        // without emitting another thread block header.
        parseHeaderAndWrapUpThreadBlock()

        // Threads appear in dump order. Main is not moved to the front.
        return extractedThreads
    }

    /**
     * Parses a thread dump string and extracts thread information
     * without thread or frame caps.
     *
     * @param dump The raw thread dump text
     * @return A list of extracted ThreadInfo objects
     */
    fun parseThreadDump(dump: String): List<ThreadInfo> = parseThreadsFromSequence(
        lines = dump.lineSequence(),
        maxThreads = null,
        maxFrames = Int.MAX_VALUE,
    )

    /**
     * Finds the main thread from a list of parsed threads.
     *
     * @param threads List of parsed threads
     * @return The main thread, or null if not found
     */
    fun findMainThread(threads: List<ThreadInfo>): ThreadInfo? {
        // Returns the first thread named "main". Later threads with the same name are never
        // returned.
        return threads.find { it.name == MAIN_THREAD }
    }
}
