package com.moloco.sdk.internal.error.crash.delivery

/** Result of delivering one stored crash report. */
internal sealed interface SendOutcome {
    object Delivered : SendOutcome

    data class Failed(val reason: String) : SendOutcome

    /** Kept for later; a non-null [notBeforeMs] is a rate limit. */
    data class RetryLater(val notBeforeMs: Long?) : SendOutcome
}
