/*
 * Starts the app and checks three bridges reached through link handles: a date formatter built
 * from a pattern and a locale, the default time zone id, and the logger. The logger writes under
 * the tag "ellelin", suffixed with "::" and the category when one is given, and only once logging
 * is turned on.
 */
package com.ellelin.mobile.api.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.ellelin.mobile.utils.time.AndroidSimpleDateFormatProtocol;
import com.ellelin.mobile.utils.time.AndroidTimeZoneInfoProtocol;
import com.fenvavel.klondike.TestApp;

import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The engine's logging, date format and time zone bridges. */
@RunWith(RobolectricTestRunner.class)
public class LoggingDateTimeBridgesTest {
    /**
     * The JVM default zone is saved so restoreZone can put it back; the Paris zone set below would
     * otherwise leak into later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void logsFormatsDatesAndNamesTheZone() {
        TestApp.start();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));

        // Pattern, then language and country, with an empty fourth argument.
        int format = AndroidSimpleDateFormatProtocol.link("EEEE d MMMM yyyy, HH:mm", "fr", "FR", "");
        // 123456789 ms is one day, 10 h 17 min and 36.789 s after the epoch; Paris at UTC+1 in
        // winter gives 11:17 on the second day, a Friday.
        assertEquals("vendredi 2 janvier 1970, 11:17", AndroidSimpleDateFormatProtocol.format(format, 123456789L));
        assertEquals("Europe/Paris", AndroidTimeZoneInfoProtocol.getDefaultTimeZoneId(AndroidTimeZoneInfoProtocol.link()));

        // As built (BuildConfig.logging off) the engine's lines are dropped; a logging build writes
        // them under the engine's tag.
        AndroidLoggingApiProtocol.info(AndroidLoggingApiProtocol.link(), "net", "dropped");
        assertTrue(ShadowLog.getLogsForTag("ellelin::net").isEmpty());
        // A new handle is linked after logging is turned on, and its lines reach the log.
        AndroidLoggingApi.initialize(true);
        int logger = AndroidLoggingApiProtocol.link();
        AndroidLoggingApiProtocol.warn(logger, "net", "slow response");
        AndroidLoggingApiProtocol.error(logger, "", "no deck");
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("ellelin::net").get(0).type);
        assertEquals("slow response", ShadowLog.getLogsForTag("ellelin::net").get(0).msg);
        // An empty category logs under the bare tag; the last item is taken since the tag may
        // already hold earlier lines.
        List<ShadowLog.LogItem> untagged = ShadowLog.getLogsForTag("ellelin");
        assertEquals("no deck", untagged.get(untagged.size() - 1).msg);
    }
}
