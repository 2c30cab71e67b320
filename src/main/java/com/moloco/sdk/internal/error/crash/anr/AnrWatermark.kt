package com.moloco.sdk.internal.error.crash.anr

/** Timestamp of the last process exit already handled by the ANR scan. */
internal interface AnrWatermark {
    var watermarkMs: Long
}
