/*
 * Keeps the latest CMP snapshot and its decision for the app's default shared preferences, with
 * all state guarded by one lock. attach binds to a context's preferences and registers a listener
 * that refreshes whenever a known key changes. refresh rebuilds the snapshot under the lock and
 * recomputes the decision only when the snapshot differs. It records a count metric tagged with
 * the result outside the lock. getState refreshes first; before attach it returns an empty
 * snapshot with the initial "absent" decision.
 */
package com.moloco.sdk.internal.gpp

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.moloco.sdk.acm.CountEvent
import com.moloco.sdk.acm.recorder.MetricsRecorder
import com.moloco.sdk.internal.scheduling.dispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CmpPrivacySource(
    private val metricsRecorder: MetricsRecorder = MetricsRecorder.withNoMediation(),
) {
    private val lock = Any()
    private var preferences: SharedPreferences? = null
    private var snapshot: CmpPrivacySnapshot? = null
    /**
     * Stays in effect until a refresh reads from attached preferences.
     */
    private var decision = GppDecision(null, blocksIlrd = false, result = "absent")
    /**
     * SharedPreferences holds listeners weakly, so keeping this in a field keeps it registered; a
     * null key is sent when the preferences are cleared.
     */
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener {
            sharedPreferences, key ->
            if (key == null || key in CmpPrivacySnapshot.knownKeys) {
                refresh()
            }
    }

    fun attach(context: Context, refreshNow: Boolean = false) {
        val newPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        val changed = synchronized(lock) {
            // Attaching to the same instance again changes nothing and, with refreshNow, schedules
            // no new read.
            if (preferences === newPreferences) return@synchronized false
            preferences?.unregisterOnSharedPreferenceChangeListener(preferenceListener)
            preferences = newPreferences
            // Clearing the snapshot makes the next refresh count as a change, so the decision is
            // recomputed and the metric emitted even if the values match.
            snapshot = null
            newPreferences.registerOnSharedPreferenceChangeListener(preferenceListener)
            true
        }
        if (refreshNow) {
            if (changed) {
                // The read runs on the io dispatcher so that loading the preferences file does not
                // block the caller; when refreshNow is false, the refresh runs synchronously
                // instead.
                CoroutineScope(dispatcherProvider().io).launch {
                    // Blocks until the preferences file is loaded.
                    @Suppress("UNUSED_VARIABLE")
                    val ignored = newPreferences.contains(CmpPrivacySnapshot.gppHeaderKey)
                    refresh()
                }
            }
        } else {
            refresh()
        }
    }

    fun getState(): Pair<CmpPrivacySnapshot, GppDecision> {
        refresh()
        return synchronized(lock) {
            (snapshot ?: CmpPrivacySnapshot(null, emptyList(), null)) to decision
        }
    }

    fun refresh() {
        val result = synchronized(lock) {
            val current = preferences ?: return@synchronized null
            val next = CmpPrivacySnapshot.fromPreferences(current)
            // Data-class equality over all four fields; an unchanged snapshot keeps the old
            // decision and records no metric.
            if (next == snapshot) {
                null
            } else {
                snapshot = next
                decision = next.toDecision()
                decision.result
            }
        }
        result?.let { value ->
            runCatching {
                metricsRecorder.recordCountEvent(
                    CountEvent("gpp_decode_result").withTag("result", value),
                )
            }
        }
    }
}
