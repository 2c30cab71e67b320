/*
 * Keeps the ANR watermark as a long in a private preferences file, fetching the preferences on
 * each access.
 */
package com.moloco.sdk.internal.error.crash.anr

import android.content.Context
import android.content.SharedPreferences

/** [AnrWatermark] kept in its own preferences file; it only moves forward. */
internal class AnrWatermarkStore(private val context: Context) : AnrWatermark {

    private val prefs: SharedPreferences
        get() = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Reads 0 until a value has been stored.
     */
    override var watermarkMs: Long
        get() = prefs.getLong(WATERMARK_KEY, 0L)
        set(value) {
            // Only larger values are written: with 500 stored, setting 400 leaves 500.
            if (value > watermarkMs) {
                 // commit(): written synchronously.
                prefs.edit().putLong(WATERMARK_KEY, value).commit()
            }
        }

    companion object {
        const val PREFS_NAME = "moloco_crash_reporting"
        const val WATERMARK_KEY = "anr_watermark_ms"
    }
}
