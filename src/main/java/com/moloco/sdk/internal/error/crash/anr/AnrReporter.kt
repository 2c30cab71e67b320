package com.moloco.sdk.internal.error.crash.anr

import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.error.crash.CrashReportingTunables
import com.moloco.sdk.internal.error.crash.EventLog
import com.moloco.sdk.internal.error.crash.FrameFilter
import com.moloco.sdk.internal.error.crash.Logger
import com.moloco.sdk.internal.error.crash.data.CrashReportStore
import com.moloco.sdk.internal.error.crash.data.StoreResult
import com.moloco.sdk.internal.error.crash.model.AppInfo
import com.moloco.sdk.internal.error.crash.model.CrashReport
import com.moloco.sdk.internal.error.crash.model.CrashSource
import com.moloco.sdk.internal.error.crash.model.DebugMeta
import com.moloco.sdk.internal.error.crash.model.DeviceInfo
import com.moloco.sdk.internal.error.crash.model.ExceptionValue
import com.moloco.sdk.internal.error.crash.model.ExceptionsBlock
import com.moloco.sdk.internal.error.crash.model.Mechanism
import com.moloco.sdk.internal.error.crash.model.OsInfo
import com.moloco.sdk.internal.error.crash.model.ProcessInfo
import com.moloco.sdk.internal.error.crash.model.ReportContext
import com.moloco.sdk.internal.error.crash.model.ReportFrame
import com.moloco.sdk.internal.error.crash.model.RuntimeInfo
import com.moloco.sdk.internal.error.crash.model.SentryEnvelopeBuilder
import com.moloco.sdk.internal.error.crash.model.Tag
import com.moloco.sdk.internal.error.crash.model.Tags
import com.moloco.sdk.internal.error.crash.model.ThreadEntry
import com.moloco.sdk.internal.error.crash.model.ThreadStack
import com.moloco.sdk.internal.error.crash.model.ThreadValues

/**
 * Turns the process's own "Application Not Responding" exits into reports.
 */
internal class AnrReporter(
    private val exitInfos: ExitReasonSource,
    private val watermark: AnrWatermark,
    private val traceParser: ThreadDumpParser,
    private val crashDataSink: CrashReportStore,
    private val eventLog: EventLog,
    private val clockMillis: () -> Long = { System.currentTimeMillis() },
    private val configProvider: () -> CrashReportingTunables = { CrashReportingTunables.DEFAULT },
) {

    /**
     * What the last scan did: "found=N persisted=M", or "failed: <exception class>".
     * Null until a scan runs.
     */
    @Volatile
    var status: String? = null
        private set

    /**
     * Builds the report for one exit record, or null when there is nothing to report: no trace,
     * no parsed threads, or no main thread that qualifies.
     */
    fun buildReport(entry: ExitReasonSource.Entry, crashData: CrashSource): CrashReport? {
        val trace = entry.traceInputStream() ?: return null
        // The reader is closed even if parsing throws. A null parse result means no report. The
        // parser is asked for one thread fewer than maxThreadsPerAnr.
        val threads = trace.bufferedReader().use { reader ->
            traceParser.parseThreadsFromReader(
                reader = reader,
                maxThreads = configProvider().maxThreadsPerAnr - 1,
                maxFramesPerThread = configProvider().maxFramesPerStack,
                classify = FrameFilter::isMolocoFrame,
                onTruncated = { error ->
                    MolocoLogger.warn(
                        TAG,
                        "ANR trace truncated — reporting the threads read so far",
                        error,
                    )
                    eventLog.record(TRACE_EVENT)
                },
            )
        } ?: return null
        val mainThread = traceParser.findMainThread(threads)
            ?.takeIf { it.hasMatchingFrame }
            ?: return null
        // Formatted once. The crash window begins and ends at the same exit time.
        val crashWindow = SentryEnvelopeBuilder.formatTimestamp(entry.timestamp)
        // Built once. The exception and the main thread's entry share this stack.
        val mainStack = mainThread.toThreadStack()
        // The exit timestamp is in milliseconds and this field is in whole seconds. For example,
        // 12_345 ms becomes 12.
        return CrashReport(
            eventId = SentryEnvelopeBuilder.randomUuidHex(),
            timestamp = entry.timestamp / 1000L,
            sessionId = crashData.sessionId,
            process = ProcessInfo(sessionId = crashData.sessionId),
            exceptions = ExceptionsBlock(
                listOf(
                    ExceptionValue(
                        type = ANR_ERROR_NAME,
                        value = Logger.cap(entry.description ?: ANR_DISPLAY_NAME),
                        threadId = mainThread.id,
                        mechanism = Mechanism(type = "AppExitInfo", handled = false),
                        stacktrace = mainStack,
                    ),
                ),
            ),
            threads = ThreadValues(
                pickThreadsToReport(mainThread, threads).map { thread ->
                    ThreadEntry(
                        id = thread.id,
                        current = thread === mainThread,
                        name = thread.name,
                        stacktrace = if (thread === mainThread) mainStack else thread.toThreadStack(),
                    )
                },
            ),
            tags = crashData.tagValue?.takeIf { it.isNotBlank() }?.let { session -> Tags(listOf(Tag(value = session))) },
            context = ReportContext(
                app = AppInfo(crashData.bundleId, crashData.appName, crashData.appVersion, crashData.appBuild, crashData.appBuildType),
                device = DeviceInfo(crashData.deviceFamily, crashData.deviceModel, crashData.deviceManufacturer, crashData.deviceBrand, crashData.deviceArch, crashData.deviceLocale, crashData.isSimulator),
                os = OsInfo(rawDescription = crashData.osVersion, version = crashData.osBuild, kernelVersion = crashData.sdkInt),
                runtime = RuntimeInfo(version = crashData.runtimeVersion),
                debugMeta = DebugMeta(SentryEnvelopeBuilder.randomUuidHex(), SentryEnvelopeBuilder.randomUuidHex().take(16)),
            ),
            tagsMap = linkedMapOf(
                "platform" to "android",
                "OS" to "Android ${crashData.osVersion}",
                "App" to crashData.appName,
                "AppVersion" to crashData.appVersion,
                "BundleID" to crashData.bundleId,
                "appVersionMismatch" to false.toString(),
            ),
            extra = buildMap {
                // A blank advertising id is still sent; only null skips it. A blank vendor id is
                // dropped.
                crashData.advertisingId?.let { put("idfa", it) }
                crashData.vendorId?.takeIf { it.isNotBlank() }?.let { put("idfv", it) }
                put("regionFormat", crashData.regionFormat)
                put("lowPowerModeEnabled", crashData.lowPowerModeEnabled)
                put("pid", crashData.pid)
                put(CRASH_WINDOW_BEGIN_KEY, crashWindow)
                put(CRASH_WINDOW_END_KEY, crashWindow)
                // Lower importance values are more foreground. For example, 100 gives "true" and
                // 125 gives "false".
                put(FOREGROUND_KEY, (entry.importance <= FOREGROUND_IMPORTANCE_MAX).toString())
            },
        )
    }

    /**
     * Scans the ANR exits newer than the watermark and persists a report for each, up to the
     * configured number per scan. [recordReport] gets each saved report's store result and event id.
     * Returns the number of reports persisted; a failure is logged, kept in [status] and returns 0.
     */
    fun scanAndReport(
        crashData: CrashSource,
        sessionId: String,
        recordReport: (reportedAt: Long, eventId: String) -> Unit = { _, _ -> },
    ): Int = try {
        // Catches Errors as well, so a caller never sees a throw from a scan.
        scanRecentExits(crashData, sessionId, recordReport)
    } catch (e: Throwable) {
        MolocoLogger.error(TAG, "ANR scan failed", e)
        status = "failed: ${e::class.java.simpleName}"
        eventLog.record("anr_reporter")
        0
    }

    private fun scanRecentExits(
        crashData: CrashSource,
        sessionId: String,
        recordReport: (reportedAt: Long, eventId: String) -> Unit,
    ): Int {
        // Read once, so the retention cutoff and every persist call in this scan use the same
        // time.
        val now = clockMillis()
        val watermarkTs = watermark.watermarkMs
        // The limit applies before the ANR filter, so fewer than 16 ANRs can come back. An exit
        // exactly at the watermark counts as already handled. Oldest first, so the watermark only
        // steps forward.
        val latest = exitInfos.getExitReasons(RECENT_EXIT_LIMIT)
            .filter { it.reason == ANR_REASON && it.timestamp > watermarkTs }
            .filter { it.timestamp > now - RETENTION_WINDOW_MS }
            .sortedBy { it.timestamp }

        // Nothing qualifies, so the watermark stays where it is.
        if (latest.isEmpty()) {
            status = "found=0 persisted=0"
            return 0
        }
        var persisted = 0
        for (entry in latest) {
            // An Exception yields null, and the watermark still moves past this exit, so it is
            // never retried.
            val report = try {
                buildReport(entry, crashData)
            } catch (e: Exception) {
                MolocoLogger.error(TAG, "ANR trace unreadable", e)
                eventLog.record("anr_trace")
                null
            } // A broken record becomes the null already used to skip one; the rest of the scan proceeds.
            catch (e: Error) {
                // Advance past this exit so later scans don't stop on it again, then stop this one.
                MolocoLogger.error(TAG, "ANR scan stopped", e)
                eventLog.record("anr_trace_error")
                watermark.watermarkMs = entry.timestamp
                break
            }
            if (report != null) {
                // Counted for every built report, including those past the per-scan cap.
                eventLog.recordAnrDetected()
                // Reports over the cap are not persisted, but the watermark still moves past them.
                if (persisted < configProvider().maxAnrsPerScan) {
                    when (val result = crashDataSink.persist(report, crashData.appVersion, sessionId, now)) {
                        is StoreResult.Saved -> {
                            recordReport(result.reportedAt, report.eventId)
                            persisted++
                        }
                        // The break comes before the watermark update, so this exit is also read
                        // again later.
                        StoreResult.Rejected -> break // The store refused; the remaining exits stay for a later launch.
                        // Too large is not retried; the watermark moves past it below.
                        StoreResult.TooLarge -> {
                            eventLog.record("anr_too_large")
                        }
                    }
                }
            }
            // Reached for every exit that is not broken off, whether it was reported, skipped or
            // over the cap.
            watermark.watermarkMs = entry.timestamp
        }
        // "found" counts every qualifying exit, including ones that gave no report.
        status = "found=${latest.size} persisted=$persisted"
        return persisted
    }

    /**
     * The threads worth showing: the other threads that have frames, then the main thread,
     * capped by count and total frames.
     */
    private fun pickThreadsToReport(
        mainThread: ThreadDumpParser.ThreadInfo,
        threads: List<ThreadDumpParser.ThreadInfo>,
    ): List<ThreadDumpParser.ThreadInfo> {
        val config = configProvider()
        // The main thread goes last even when it has no frames. With at most maxThreadsPerAnr - 1
        // parsed threads, it falls within take(maxThreadsPerAnr).
        val candidates = (threads.filter { it !== mainThread && it.frames.isNotEmpty() } + mainThread)
        val picked = mutableListOf<ThreadDumpParser.ThreadInfo>()
        var totalFrames = 0
        for (thread in candidates.take(config.maxThreadsPerAnr)) {
            // Counted after the per-stack cap, as in toThreadStack. For example, 55 frames with a
            // cap of 40 count as 40.
            val frames = minOf(thread.frames.size, config.maxFramesPerStack)
            // The main thread is not held to the total frame budget.
            if (thread === mainThread || totalFrames + frames <= config.maxAnrTotalFrames) {
                picked += thread
                totalFrames += frames
            } else {
                break
            }
        }
        return picked
    }

    /** Keeps the first frames up to [configProvider]'s limit, then lists them in reverse order. */
    private fun ThreadDumpParser.ThreadInfo.toThreadStack(): ThreadStack =
        ThreadStack(
            frames
                .take(configProvider().maxFramesPerStack)
                .asReversed() // Truncate, then reverse (oldest first).
                .map { frame ->
                    ReportFrame(
                        functionName = frame.methodName,
                        rawFunction = frame.className,
                        module = frame.fileName,
                        lineno = frame.lineNumber,
                        inApp = FrameFilter.isMolocoFrame(frame.className),
                    )
                },
        )

    companion object {
        const val ANR_REASON = android.app.ApplicationExitInfo.REASON_ANR

        /** [android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND]. */
        const val FOREGROUND_IMPORTANCE_MAX = 100

        /** The newest exit reasons inspected per scan. */
        const val RECENT_EXIT_LIMIT = 16

        /** Exits older than this never become reports. */
        const val RETENTION_WINDOW_MS = 90L * 24 * 60 * 60 * 1000
        const val FOREGROUND_KEY = "anrForeground"

        const val MAX_CANDIDATES = 5

        internal const val CRASH_WINDOW_BEGIN_KEY = "crashWindowBegin"
        internal const val CRASH_WINDOW_END_KEY = "crashWindowEnd"

        const val MAX_FRAMES = 40
        const val MAX_TOTAL_FRAMES = 2000
        const val MAX_THREADS = 16
        const val ANR_ERROR_NAME = "ApplicationNotResponding"
        const val ANR_DISPLAY_NAME = "Application Not Responding"

        const val TAG = "AppExitInfoAnrReporter"

        /** Event names reported through [EventLog]. */
        const val TRACE_EVENT = "anr_trace"
        // These match the literal names recorded in scanRecentExits, so a rename must change both.
        const val TRACE_ERROR_EVENT = "anr_trace_error"
        const val TRACE_TOO_LARGE_EVENT = "anr_too_large"
    }
}
