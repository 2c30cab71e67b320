package com.moloco.sdk.internal.error.crash.anr

import java.io.InputStream

/** Source of the process's past exits, newest first. */
internal interface ExitInfoSource {

    fun getExitReasons(maxReports: Int): List<ExitInfo>

    /** One past exit; the trace is read only when [traceInputStream] is called. */
    class ExitInfo(
        val reason: Int,
        val timestamp: Long,
        val importance: Int,
        val description: String?,
        val traceInputStream: () -> InputStream?,
    )
}
