/*
 * Runs the pending crash report use case against an in-memory store and a sender that records each
 * request and replies from a queue. It then checks the outcome list, the store calls made and the
 * text sent. The rows map, storeCalls log, sent list and answers queue are shared between the
 * fakes and the assertions. sendAll wires them into SendPendingCrashReportsUseCaseImpl with app
 * version 2.0, a fixed clock and default tunables, and runs it to completion under runBlocking.
 * The last test covers the delivery flag kept in its own preferences file.
 */
package com.moloco.sdk.internal.error.crash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.moloco.sdk.internal.error.crash.data.CrashReportStore;
import com.moloco.sdk.internal.error.crash.data.network.CrashReportSender;
import com.moloco.sdk.internal.error.crash.data.network.SendResult;
import com.moloco.sdk.internal.error.crash.delivery.DeliveryPreferences;
import com.moloco.sdk.internal.error.crash.delivery.NetworkAvailabilityCheck;
import com.moloco.sdk.internal.error.crash.delivery.SendOutcome;
import com.moloco.sdk.internal.error.crash.delivery.SendPendingCrashReportsUseCaseImpl;
import com.moloco.sdk.internal.error.crash.model.CrashReport;
import com.moloco.sdk.internal.services.NetworkStatus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashDeliveryTest {
    /**
     * Fixed clock; the retry times asserted below are NOW plus 60 000 ms, that is 1 000 060 000.
     */
    private static final long NOW = 1_000_000_000L;
    /**
     * Keyed by id in insertion order, so listPending yields rows in the order add was called.
     */
    private final Map<Long, CrashReport> rows = new LinkedHashMap<>();
    private final List<String> storeCalls = new ArrayList<>();
    private final List<String> sent = new ArrayList<>();
    /**
     * One reply is consumed per send; remove() throws NoSuchElementException if more sends happen
     * than replies were queued.
     */
    private final ArrayDeque<SendResult> answers = new ArrayDeque<>();
    /**
     * When set, every load throws it, which is how an unreadable row is produced.
     */
    private RuntimeException loadFailure;

    private final CrashReportStore store = new CrashReportStore() {
        // Each fake returns its result directly, so the use case never suspends. A copy is
        // returned so that remove calls made while the use case walks this list leave it
        // unchanged.
        public Object listPending(long now, Continuation<? super List<CrashReport>> c) {
            return new ArrayList<>(rows.values());
        }

        public Object load(long id, Continuation<? super CrashReport> c) {
            if (loadFailure != null) {
                throw loadFailure;
            }
            return rows.get(id);
        }

        // Both drops the row and logs the call, so a test can check either the map or the log.
        public Object remove(long id, Continuation<? super Unit> c) {
            rows.remove(id);
            storeCalls.add("remove " + id);
            return Unit.INSTANCE;
        }

        // Only logs the call; a row scheduled for retry stays in rows.
        public Object scheduleRetry(long id, long atMs, Continuation<? super Unit> c) {
            storeCalls.add("retry " + id + " at " + atMs);
            return Unit.INSTANCE;
        }

        public Object markRejected(long id, Continuation<? super Unit> c) {
            storeCalls.add("rejected " + id);
            return Unit.INSTANCE;
        }
    };

    private final CrashReportSender sender = new CrashReportSender() {
        // Records the URL and the UTF-8 envelope separated by a newline, then answers with the
        // next queued result.
        public Object send(String url, byte[] envelope, Continuation<? super SendResult> c) {
            sent.add(url + "\n" + new String(envelope, StandardCharsets.UTF_8));
            return answers.remove();
        }
    };

    /**
     * Every row gets event id "e" plus its id and a payload whose appVersionMismatch tag is
     * "false". The first test shows that payload rewritten when the row's version differs from the
     * current 2.0.
     */
    private void add(long id, String url, int attempts, long createdAtMs, String appVersion) {
        rows.put(id, new CrashReport(id, "e" + id, url, "{\"tags\":{\"appVersionMismatch\":\"false\"},\"extra\":{}}",
                appVersion, attempts, createdAtMs, 0L));
    }

    /**
     * online decides whether the device counts as connected; the last lambda ignores outcome
     * reports.
     */
    private List<? extends SendOutcome> sendAll(Function0<Boolean> online) throws InterruptedException {
        SendPendingCrashReportsUseCaseImpl useCase = new SendPendingCrashReportsUseCaseImpl(store, sender, () -> "2.0",
                () -> NOW, online, () -> CrashReportingTunables.Companion.getDEFAULT(), (outcome, trace) -> Unit.INSTANCE);
        return BuildersKt.<List<? extends SendOutcome>>runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> useCase.sendAllPending("trace", c));
    }

    @Test
    public void sendsPendingReportsAsSentryEnvelopes() throws Exception {
        // Row 1 comes from version 1.0, so it is sent with the rewritten payload built below.
        add(1, "http://127.0.0.1/api/1/envelope/", 0, NOW, "1.0");
        // Eleven days is 950 400 000 ms, so row 2 was created at 49 600 000.
        add(2, "http://127.0.0.1/api/1/envelope/", 0, NOW - 11 * 86_400_000L, "2.0"); // past the ten-day TTL
        add(3, "http://127.0.0.1/api/1/envelope/", 0, NOW, "2.0");
        add(4, "http://127.0.0.1/api/1/envelope/", 0, NOW, "2.0");
        // Two replies serve rows 1 and 3; row 2 expires without a send and uses none.
        answers.add(SendResult.Success.INSTANCE);
        // RateLimited without its own delay ends as RetryLater at NOW + 60 000 ms.
        answers.add(new SendResult.RateLimited(null));

        List<? extends SendOutcome> outcomes = sendAll(() -> true);

        // The rate limit on row 3 stops the batch: row 4 is left for later.
        assertEquals(Arrays.asList(SendOutcome.Delivered.INSTANCE, new SendOutcome.Failed("expired"),
                new SendOutcome.RetryLater(NOW + 60_000L)), outcomes);
        // Row 2 is removed without a send, and row 4 gets no store call at all.
        assertEquals(Arrays.asList("remove 1", "remove 2", "retry 3 at " + (NOW + 60_000L)), storeCalls);
        // Row 1's payload after the rewrite: the mismatch tag becomes "true" and the older version
        // is added under extra.
        String payload = "{\"tags\":{\"appVersionMismatch\":\"true\"},\"extra\":{\"crashFromOlderAppVersion\":\"1.0\"}}";
        // Three newline-separated lines: a header with event id and send time taken from NOW, an
        // item header whose length is the payload's character count, and the payload.
        assertEquals("http://127.0.0.1/api/1/envelope/\n{\"event_id\":\"e1\",\"sent_at\":\"1970-01-12T13:46:40.000Z\"}\n"
                + "{\"type\":\"event\",\"length\":" + payload.length() + "}\n" + payload, sent.get(0));
        // Rows 1 and 3 were sent; row 4 never reached the sender.
        assertEquals(2, sent.size());
    }

    @Test
    public void rowsThatCannotBeSentAreDroppedOrKept() throws Exception {
        // A blank URL fails as bad_url and 10 recorded attempts fail as max_attempts; both are
        // removed without a send.
        add(1, " ", 0, NOW, "2.0");
        add(2, "http://127.0.0.1/e", 10, NOW, "2.0");
        add(3, "http://127.0.0.1/e", 0, NOW, "2.0");
        // Rejected marks row 3 in the store and keeps it, giving RetryLater with no time.
        answers.add(SendResult.Rejected.INSTANCE);
        assertEquals(Arrays.asList(new SendOutcome.Failed("bad_url"), new SendOutcome.Failed("max_attempts"),
                new SendOutcome.RetryLater(null)), sendAll(() -> true));
        assertEquals(Arrays.asList("remove 1", "remove 2", "rejected 3"), storeCalls);

        // Offline, as the device's connectivity reports it: nothing is sent and the row stays.
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, the real NetworkAvailabilityCheck built on the device status
        // reports offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Only row 3 is left; offline, it comes back RetryLater with no time and is not sent.
        assertEquals(Arrays.asList(new SendOutcome.RetryLater(null)),
                sendAll(new NetworkAvailabilityCheck(new NetworkStatus(context))));
        // sent still holds only the first run's single request.
        assertEquals(1, sent.size());

        // An unreadable row is dropped.
        loadFailure = new IllegalStateException("Couldn't read row 0 from CursorWindow");
        assertEquals(Arrays.asList(new SendOutcome.Failed("unreadable")), sendAll(() -> true));
        // The dropped row went through store.remove, which emptied rows.
        assertTrue(rows.isEmpty());
    }

    @Test
    public void retryableErrorKeepsTheRowForALaterAttempt() throws Exception {
        add(1, "http://127.0.0.1/e", 0, NOW, "2.0");
        // Retry schedules the row at NOW + 60 000 ms in the store, while the outcome itself
        // carries no time.
        answers.add(SendResult.Retry.INSTANCE);
        assertEquals(Arrays.asList(new SendOutcome.RetryLater(null)), sendAll(() -> true));
        assertEquals(Arrays.asList("retry 1 at " + (NOW + 60_000L)), storeCalls);
    }

    @Test
    public void deliveryFlagIsStoredAndUnsetReadsNull() {
        Context context = RuntimeEnvironment.getApplication();
        // An unset flag reads as null, which keeps it apart from an explicit false.
        assertNull(DeliveryPreferences.instance.getDeliveryEnabled(context));
        DeliveryPreferences.instance.setDeliveryEnabled(context, false);
        assertEquals(Boolean.FALSE, DeliveryPreferences.instance.getDeliveryEnabled(context));
        DeliveryPreferences.instance.setDeliveryEnabled(context, true);
        // Read straight from the file under wm_delivery_enabled; the false default would fail this
        // check had true not been written.
        assertEquals(Boolean.TRUE, context.getSharedPreferences("moloco_crash_reporting", 0).getBoolean("wm_delivery_enabled", false));
    }
}
