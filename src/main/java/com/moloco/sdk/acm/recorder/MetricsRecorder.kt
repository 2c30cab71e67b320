package com.moloco.sdk.acm.recorder

import android.util.Log
import com.moloco.sdk.acm.CountEvent

/** Records the SDK's metrics. */
interface MetricsRecorder {
    fun recordCountEvent(event: CountEvent)

    companion object {
        /** A recorder with no mediation attached: each count goes to logcat under "MolocoMetrics". */
        fun withNoMediation(): MetricsRecorder = object : MetricsRecorder {
            override fun recordCountEvent(event: CountEvent) {
                Log.i("MolocoMetrics", "count ${event.name} ${event.tags}")
            }
        }
    }
}
