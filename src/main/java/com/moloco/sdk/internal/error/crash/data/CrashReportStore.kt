package com.moloco.sdk.internal.error.crash.data

import com.moloco.sdk.internal.error.crash.model.CrashReport

/** Storage of crash reports waiting for delivery. */
internal interface CrashReportStore {
    /** Rows due for delivery at [now], in the order they should be sent. */
    suspend fun listPending(now: Long): List<CrashReport>

    suspend fun load(id: Long): CrashReport?

    suspend fun remove(id: Long)

    /** Holds the row for its next attempt at [atMs]. */
    suspend fun scheduleRetry(id: Long, atMs: Long)

    suspend fun markRejected(id: Long)
}
