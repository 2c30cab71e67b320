package com.moloco.sdk.internal.error.crash.data.network

/** Sends one Sentry envelope to a report URL. */
internal interface CrashReportSender {
    suspend fun send(url: String, envelope: ByteArray): SendResult
}

/** What the report endpoint answered. */
internal sealed interface SendResult {
    object Success : SendResult

    data class RateLimited(val retryAfterMs: Long?) : SendResult

    object Retry : SendResult

    object Rejected : SendResult
}
