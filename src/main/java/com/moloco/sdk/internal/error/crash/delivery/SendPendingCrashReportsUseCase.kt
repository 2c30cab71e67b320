/*
 * sendReport delivers one stored report by id and sendAllPending delivers the pending ones; both
 * return outcomes.
 */
package com.moloco.sdk.internal.error.crash.delivery

/** Delivers stored crash reports. */
internal interface SendPendingCrashReportsUseCase {
    suspend fun sendReport(id: Long, traceId: String): SendOutcome

    suspend fun sendAllPending(traceId: String): List<SendOutcome>
}
