/*
 * Checks ExitReasonSource and AnrWatermarkStore using Robolectric's ActivityManager shadow. One
 * recorded ANR exit is read back with its reason, timestamp, description and trace stream. The SDK
 * level, supplied as a lambda, gates the lookup. The watermark persists in the shared preferences
 * file and ignores a write smaller than the stored value.
 */
package com.moloco.sdk.internal.error.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;

import com.moloco.sdk.internal.error.crash.anr.AnrWatermarkStore;
import com.moloco.sdk.internal.error.crash.anr.ExitInfoSource;
import com.moloco.sdk.internal.error.crash.anr.ExitReasonSource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
public class ExitReasonsTest {
    @Test
    public void listsPastExitsWithTheirTraceAndKeepsTheWatermark() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).addApplicationExitInfo(ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                .setReason(ApplicationExitInfo.REASON_ANR).setTimestamp(5_000L).setDescription("Input dispatching timed out")
                .setTraceInputStream(new ByteArrayInputStream("\"main\" prio=5 tid=1 Blocked\n".getBytes(StandardCharsets.UTF_8)))
                .build());

        // The SDK level comes from the lambda, not the build, so the test can give 35 here and 29
        // below.
        List<ExitInfoSource.ExitInfo> exits = new ExitReasonSource(context, () -> 35).getExitReasons(16);
        assertEquals(1, exits.size());
        ExitInfoSource.ExitInfo exit = exits.get(0);
        assertEquals(ApplicationExitInfo.REASON_ANR, exit.getReason());
        assertEquals(5_000L, exit.getTimestamp());
        assertEquals("Input dispatching timed out", exit.getDescription());
        // The trace is obtained by invoking a function, and try-with-resources closes the stream
        // it yields.
        try (InputStream trace = exit.getTraceInputStream().invoke()) {
            assertTrue(new String(trace.readAllBytes(), StandardCharsets.UTF_8).startsWith("\"main\""));
        }

        // Below API 30 there is no exit history.
        assertTrue(new ExitReasonSource(context, () -> 29).getExitReasons(16).isEmpty());

        // The watermark is stored in its preferences file and only moves forward.
        AnrWatermarkStore store = new AnrWatermarkStore(context);
        // A fresh store with nothing written reads 0.
        assertEquals(0L, store.getWatermarkMs());
        store.setWatermarkMs(exit.getTimestamp());
        // 1 000 is below the stored 5 000, so this write leaves the watermark unchanged.
        store.setWatermarkMs(1_000L);
        // A second store instance reads 5 000 back, so the value came from the file rather than
        // from the first object.
        assertEquals(5_000L, new AnrWatermarkStore(context).getWatermarkMs());
        assertEquals(5_000L, context.getSharedPreferences("moloco_crash_reporting", Context.MODE_PRIVATE)
                .getLong("anr_watermark_ms", 0L));
    }
}
