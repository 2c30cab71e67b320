package com.moloco.sdk.internal.error.crash.anr

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Collects historical process exit reasons from the Android system.
 * Only works on Android 11+ (API 30+).
 *
 * This is useful for collecting ANRs that occurred in previous app sessions.
 */
internal class ExitReasonSource(
    private val context: Context,
    private val sdkIntProvider: () -> Int = Build.VERSION::SDK_INT,
) : ExitInfoSource {

    /**
     * Get historical process exit reasons.
     *
     * @param maxReports Maximum number of reports to return
     * @return List of ExitInfo for ANRs and other exit reasons
     */
    override fun getExitReasons(maxReports: Int): List<ExitInfoSource.ExitInfo> {
        // API 30+ required for getHistoricalProcessExitReasons
        if (sdkIntProvider() < Build.VERSION_CODES.R) {
            // Below API 30 the system query does not exist, so older devices always get no exit
            // reasons.
            return emptyList()
        }

        return try {
            queryHistoricalExitReasons(maxReports)
        } catch (_: Throwable) {
            // Any Throwable, Errors included, yields no exit reasons.
            emptyList()
        }
    }

    /**
     * Only reached after the SDK_INT check in getExitReasons, which meets this annotation's
     * requirement.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun queryHistoricalExitReasons(maxReports: Int): List<ExitInfoSource.ExitInfo> {
        // A missing service, or one that is not an ActivityManager, yields an empty list instead
        // of an exception.
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return emptyList()

        return am.getHistoricalProcessExitReasons(
            null, // null = current package
            0, // startPid (0 = any)
            maxReports,
        ).map { info ->
            ExitInfoSource.ExitInfo(
                reason = info.reason,
                timestamp = info.timestamp,
                importance = info.importance,
                description = info.description,
                traceInputStream = {
                    // The trace stream is opened lazily; any Throwable while opening it yields null.
                    try {
                        // A null result covers both a missing trace and a failure while opening
                        // it, so callers cannot tell them apart.
                        info.traceInputStream
                    } catch (_: Throwable) {
                        null
                    }
                },
            )
        }
    }
}
