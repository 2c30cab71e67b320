/*
 * Holds the numeric caps for how many crash reports are stored, delivery retries, report lifetime,
 * ANR scan breadth, stack depth and report size, with a standard set in DEFAULT.
 */
package com.moloco.sdk.internal.error.crash

/**
 * Hard limits that control how crash storage, delivery, and ANR scanning behave.
 */
internal data class CrashReportingTunables(
    val maxStoredReports: Int,
    val maxDeliveryAttempts: Int,
    val reportTtlMs: Long,
    val maxAnrsPerScan: Int,
    val maxThreadsPerAnr: Int,
    val maxFramesPerStack: Int,
    val maxCauseChainDepth: Int,
    val maxAnrTotalFrames: Int,
    val maxReportChars: Int,
) {
    internal companion object {
        /**
         * Long arithmetic gives 86,400,000 ms per day, so the default ten-day TTL is 864,000,000
         * ms.
         */
        const val ONE_DAY_MS = 24L * 60 * 60 * 1000

        /**
         * maxReportChars evaluates to 524,288 characters.
         */
        val DEFAULT = CrashReportingTunables(
            maxStoredReports = 20,
            maxDeliveryAttempts = 10,
            reportTtlMs = 10 * ONE_DAY_MS,
            maxAnrsPerScan = 5,
            maxThreadsPerAnr = 40,
            maxFramesPerStack = 250,
            maxCauseChainDepth = 20,
            maxAnrTotalFrames = 2_000,
            maxReportChars = 512 * 1024,
        )
    }
}
