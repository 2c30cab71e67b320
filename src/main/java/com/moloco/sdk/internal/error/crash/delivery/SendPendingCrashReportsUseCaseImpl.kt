package com.moloco.sdk.internal.error.crash.delivery

import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.error.crash.CrashReportingTunables
import com.moloco.sdk.internal.error.crash.data.CrashReportStore
import com.moloco.sdk.internal.error.crash.data.network.CrashReportSender
import com.moloco.sdk.internal.error.crash.data.network.SendResult
import com.moloco.sdk.internal.error.crash.model.CrashReport
import com.moloco.sdk.internal.error.crash.model.SentryEnvelopeBuilder
import kotlinx.coroutines.delay
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

/**
 * Sends stored crash reports to the network.
 *
 * @property [crashReportStore] The storage layer for crash reports. Each send reads a
 * row by id, and deletes, holds, or reschedules that row based on the send outcome.
 * @property [reportSender] Sends the built envelope.
 * @property [appVersionProvider] Returns the current app version.
 * @property [clockMillis] Returns the current time in epoch milliseconds.
 * @property [isOnlineProvider] Returns whether network delivery should be attempted now. When
 * false, the row is left untouched like an active rate-limit.
 * @property [configProvider] Live crash reporting tunables.
 * @property [resultCallback] Receives each [sendReport] outcome with its trace identifier.
 */
internal class SendPendingCrashReportsUseCaseImpl(
    private val crashReportStore: CrashReportStore,
    private val reportSender: CrashReportSender,
    private val appVersionProvider: () -> String,
    private val clockMillis: () -> Long = System::currentTimeMillis,
    private val isOnlineProvider: () -> Boolean = { true },
    private val configProvider: () -> CrashReportingTunables = { CrashReportingTunables.DEFAULT },
    private val resultCallback: (SendOutcome, traceId: String) -> Unit = { _, _ -> },
) : SendPendingCrashReportsUseCase {

    /**
     * Delivers the single row identified by [id], invokes [resultCallback] exactly once with
     * the resolved outcome and [traceId], and returns that outcome.
     *
     * @param [id] Crash report store row id.
     * @param [traceId] Caller trace identifier (echoed in the invocation).
     * @return Exactly one [SendOutcome] — the same outcome [resultCallback] was invoked with.
     */
    override suspend fun sendReport(id: Long, traceId: String): SendOutcome {
        // If deliver throws (a load error that isn't an unreadable row), resultCallback is not
        // invoked and the exception reaches the caller.
        val result = deliver(id)
        resultCallback(result, traceId)
        return result
    }

    /**
     * Sends every pending row from [CrashReportStore.listPending] in snapshot order through
     * [sendReport], pausing [BATCH_DELAY_MS] between rows. The loop stops early on the first
     * `RetryLater` that carries a reset time (a rate-limit); the remaining rows stay untouched.
     * Returns the per-row outcomes in snapshot order.
     */
    override suspend fun sendAllPending(traceId: String): List<SendOutcome> {
        // This timestamp only selects the pending snapshot. Each row's delivery reads the clock
        // again, so later rows are judged against a later time.
        val now = clockMillis()
        val rows = crashReportStore.listPending(now)
        val outcomes = mutableListOf<SendOutcome>()
        for ((index, row) in rows.withIndex()) {
            val result = sendReport(row.id, traceId)
            outcomes.add(result)
            // Only a RetryLater with a reset time ends the batch. Offline and Rejected both return
            // RetryLater with a null notBeforeMs, so the loop moves on to the next row.
            if (result is SendOutcome.RetryLater && result.notBeforeMs != null) {
                MolocoLogger.info(
                    tag = LOG_TAG,
                    msg = "sendAllPending stopped early — rate limited " +
                        "(notBeforeMs=${result.notBeforeMs})",
                )
                break
            }
            // No pause follows the last row or an early break. Five rows give at most four 100 ms
            // pauses.
            if (index < rows.size - 1) delay(BATCH_DELAY_MS)
        }
        return outcomes
    }

    /**
     * Shared per-row delivery chain ([sendReport]'s backing function).
     *
     * Loads the row by [id]. An unreadable row (see [isUnreadableException]) is dropped via
     * [dropUnreadable]; any other load error propagates. A missing row yields
     * [SendOutcome.Failed] ("missing"). A row failing [findSkipReason] is removed. A row whose
     * retry window hasn't passed, or any row while offline, is left untouched. Otherwise
     * [CrashReportSender.send] is called once and the result applied: success deletes the row,
     * rate limit schedules its next attempt, an API error schedules its next attempt, and
     * [SendResult.Rejected] marks the row rejected.
     */
    private suspend fun deliver(id: Long): SendOutcome {
        val now = clockMillis()

        // Only the two unreadable-row exception shapes are handled here. A null result means the
        // row is gone and is reported as missing.
        val report = try {
            crashReportStore.load(id)
        } catch (e: Exception) {
            if (isUnreadableException(e)) {
                return dropUnreadable(id, e)
            }
            throw e
        } ?: return SendOutcome.Failed(reason = "missing")

        findSkipReason(report, now)?.let { reason ->
            crashReportStore.remove(report.id)
            return SendOutcome.Failed(reason = reason)
        }

        // Honor a persisted retry window even if the row wasn't filtered upstream.
        // This attempt consumed nothing.
        if (report.notBeforeMs > now) {
            // The store is not written here, so the row's attempt count and schedule stay as they
            // were.
            return SendOutcome.RetryLater(notBeforeMs = report.notBeforeMs)
        }

        // Offline: defer without touching the row. A failing connectivity probe counts as
        // online, so the normal send path decides.
        val isOnline = runCatching { isOnlineProvider() }.getOrDefault(true)
        if (!isOnline) {
            MolocoLogger.info(
                tag = LOG_TAG,
                msg = "Offline — deferring crash report delivery (no attempt consumed)",
            )
            return SendOutcome.RetryLater(notBeforeMs = null)
        }

        // The envelope timestamp is the send time, not the time the crash was recorded.
        val envelope = SentryEnvelopeBuilder.INSTANCE.buildEnvelope(
            report.eventId,
            SentryEnvelopeBuilder.INSTANCE.formatTimestamp(now),
            buildReportJson(report),
        )

        // The sender is called once per delivery, and any retry happens on a later call.
        return when (val result = reportSender.send(report.url, envelope)) {
            is SendResult.Success -> {
                crashReportStore.remove(report.id)
                SendOutcome.Delivered
            }
            is SendResult.RateLimited -> {
                // For example, with no retryAfterMs and now = 1_000_000, the next attempt is set
                // for 1_060_000.
                val retryAt = now + (result.retryAfterMs ?: DEFAULT_RETRY_DELAY_MS)
                crashReportStore.scheduleRetry(report.id, retryAt)
                SendOutcome.RetryLater(notBeforeMs = retryAt)
            }
            // API error: schedule the next attempt.
            is SendResult.Retry -> {
                crashReportStore.scheduleRetry(report.id, now + DEFAULT_RETRY_DELAY_MS)
                SendOutcome.RetryLater(notBeforeMs = null)
            }
            // Rejected: mark the row rejected.
            is SendResult.Rejected -> {
                // This returns a RetryLater with a null notBeforeMs, so a batch run continues past
                // a rejected row.
                crashReportStore.markRejected(report.id)
                SendOutcome.RetryLater(notBeforeMs = null)
            }
        }
    }

    /**
     * Clean up a crash report row whose stored bytes are unreadable, such as an oversized blob.
     */
    private suspend fun dropUnreadable(id: Long, e: Exception): SendOutcome.Failed {
        MolocoLogger.error(
            tag = LOG_TAG,
            msg = "Crash report row $id unreadable — dropping it",
            cause = e,
        )
        crashReportStore.remove(id)
        return SendOutcome.Failed("unreadable")
    }

    /**
     * Drop reason for a stored crash report, or `null` if it's eligible, checked in order:
     * blank URL, exhausted attempts, and expired row. The first failing rule wins.
     */
    private fun findSkipReason(report: CrashReport, now: Long): String? {
        val config = configProvider()
        return when {
            report.url.isBlank() -> "bad_url"
            // With maxDeliveryAttempts = 3, a row with 3 recorded attempts is dropped before any
            // send.
            report.attempts >= config.maxDeliveryAttempts -> "max_attempts"
            // For example, with now = 10_000 and reportTtlMs = 3_000, a row created at 6_999 expires
            // and one created at 7_000 is kept.
            report.createdAtMs < now - config.reportTtlMs -> "expired"
            else -> null
        }
    }

    /**
     * Patch the stored payload when it was written by a different build: add `appVersionMismatch`
     * to tags and preserve the stored version in `extra.crashFromOlderAppVersion`. Return the
     * original JSON unchanged if [appVersionProvider] is empty or matches the stored version.
     */
    private fun buildReportJson(report: CrashReport): String {
        val currentVersion = appVersionProvider()
        // An empty current version never triggers the patch.
        if (currentVersion.isEmpty() || currentVersion == report.appVersion) return report.json

        // Fast path: splice just the two tiny fragments into the stored JSON as text —
        // unchanged fields pass through byte-for-byte, no JSON parse/serialize.
        replaceAppVersionMismatch(report.json, report.appVersion)?.let { return it }

        // Fallback when the anchors aren't found unambiguously: patch the parsed object.
        return patchAppVersionMismatch(report)
    }

    /** Index of the only occurrence of [needle] in [haystack], or null if absent/ambiguous. */
    private fun indexOfUnique(haystack: String, needle: String): Int? {
        val index = haystack.indexOf(needle)
        // A needle that occurs twice, including inside a string value, gives null, and the caller
        // falls back to the parsed patch. Text with different spacing, such as "extra": {, is not
        // found either.
        return index.takeIf { it >= 0 && haystack.lastIndexOf(needle) == index }
    }

    /**
     * Rewrites the stored JSON text in place of patching the parsed tree: flip the tags match
     * into a mismatch and splice the older version in under `extra`. Returns null if either
     * anchor can't be found unambiguously, so the caller can fall back to the structured
     * patch path.
     */
    private fun replaceAppVersionMismatch(json: String, appVersion: String): String? {
        val matchIndex = indexOfUnique(json, APP_VERSION_MATCH_JSON) ?: return null
        val extraIndex = indexOfUnique(json, EXTRA_OPEN_JSON) ?: return null
        val insertionPoint = extraIndex + EXTRA_OPEN_JSON.length
        // An empty object such as "extra":{} takes the fragment with no trailing comma. Otherwise
        // a comma goes before the first existing member. For example, "extra":{"a":1} becomes
        // "extra":{"crashFromOlderAppVersion":"1.0","a":1}.
        val needsSeparator = json.getOrNull(insertionPoint) != '}'
        // JsonPrimitive renders the key and the version as quoted, escaped JSON string literals.
        val fragment =
            "${JsonPrimitive("crashFromOlderAppVersion")}:" +
                "${JsonPrimitive(appVersion)}${if (needsSeparator) "," else ""}"

        // Build the result in one pass: two spliced fragments plus the original text and one
        // replaced anchor slice between them.
        return buildString {
            // Both indices refer to the original text. Copying original slices in position order
            // keeps them valid without shifting offsets after the first splice.
            if (matchIndex < insertionPoint) {
                // Handle either order of the two anchors.
                append(json, 0, matchIndex)
                append(APP_VERSION_MISMATCH_JSON)
                append(json, matchIndex + APP_VERSION_MATCH_JSON.length, insertionPoint)
                append(fragment)
                append(json, insertionPoint, json.length)
            } else {
                append(json, 0, insertionPoint)
                append(fragment)
                append(json, insertionPoint, matchIndex)
                append(APP_VERSION_MISMATCH_JSON)
                append(json, matchIndex + APP_VERSION_MATCH_JSON.length, json.length)
            }
        }
    }

    /** Fallback patch: mutate the parsed object; on any error return the stored JSON unchanged. */
    private fun patchAppVersionMismatch(report: CrashReport): String =
        try {
            // A root that isn't an object, or tags or extra that aren't objects (including JSON
            // null), throws here. The whole report is then sent unpatched.
            val root = Json.decodeFromString(JsonElement.serializer(), report.json).jsonObject
            val mutable = root.toMutableMap()
            val tags = root[TAGS_KEY]?.jsonObject.orEmptyJsonObject().toMutableMap()
            // The string "true" matches the text form that the fast path writes.
            tags["appVersionMismatch"] = JsonPrimitive("true")
            mutable[TAGS_KEY] = JsonObject(tags)
            val extra = root[EXTRA_KEY]?.jsonObject.orEmptyJsonObject().toMutableMap()
            extra["crashFromOlderAppVersion"] = JsonPrimitive(report.appVersion)
            mutable[EXTRA_KEY] = JsonObject(extra)
            JsonObject(mutable).toString()
        } catch (e: Exception) {
            MolocoLogger.error(LOG_TAG, "appVersionMismatch patch failed, sending unpatched report", e)
            report.json
        }

    private fun JsonObject?.orEmptyJsonObject(): JsonObject = this ?: JsonObject(emptyMap())

    /**
     * True if [e] indicates the stored row is unreadable: an `SQLiteBlobTooBigException`
     * (matched by its class name) or an `IllegalStateException` mentioning CursorWindow.
     */
    private fun isUnreadableException(e: Exception): Boolean =
        e.javaClass.name == BLOB_TOO_BIG_EXCEPTION ||
            (e is IllegalStateException && e.message?.contains(CURSOR_WINDOW_MESSAGE) == true)

    private companion object {
        const val LOG_TAG = "SendPendingCrashReports"

        // Fallback retry delay when a rate limit carries no retry delay.
        const val DEFAULT_RETRY_DELAY_MS = 60_000L

        // Pause between sends in the batch loop.
        const val BATCH_DELAY_MS = 100L

        // Text anchors for the fast-path patch of the stored JSON.
        const val APP_VERSION_MATCH_JSON = "\"appVersionMismatch\":\"false\""

        const val APP_VERSION_MISMATCH_JSON = "\"appVersionMismatch\":\"true\""

        const val EXTRA_OPEN_JSON = "\"extra\":{"

        const val TAGS_KEY = "tags"

        const val EXTRA_KEY = "extra"

        // Fully qualified class name of the unreadable-row exception (see isUnreadableException).
        const val BLOB_TOO_BIG_EXCEPTION = "android.database.sqlite.SQLiteBlobTooBigException"

        const val CURSOR_WINDOW_MESSAGE = "CursorWindow"
    }
}
