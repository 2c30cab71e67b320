package com.moloco.sdk.internal

import android.util.Log

/** The SDK's log: every line goes to logcat under "Moloco" plus the caller's tag. */
internal object MolocoLogger {
    private const val TAG_PREFIX = "Moloco"

    fun info(tag: String, msg: String) {
        Log.i(TAG_PREFIX + tag, msg)
    }

    fun error(tag: String, msg: String, cause: Throwable? = null) {
        Log.e(TAG_PREFIX + tag, msg, cause)
    }
}
