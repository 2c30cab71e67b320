package com.moloco.sdk.internal.error.crash.model

/**
 * One stored crash report row: the serialized event [json] waiting to be sent to [url], with its
 * delivery bookkeeping.
 */
internal data class CrashReport(
    val id: Long,
    val eventId: String,
    val url: String,
    val json: String,
    val appVersion: String,
    val attempts: Int,
    val createdAtMs: Long,
    val notBeforeMs: Long,
)
