/*
 * Exercises CrashHandler and CrashReportActivity. crashAndStartAgain installs a recording default
 * handler and points the crashUrl system property at a MockWebServer. A new CrashHandler then
 * takes an uncaught exception, which it must pass on to that default handler. The helper queues
 * the server's status and calls checkCrashReport as a later start would. The tests read the posted
 * request or the crashdump file, and stopServer clears the property and shuts the server down
 * after each test.
 */
package com.fenvavel.klondike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.ellelin.mobile.android.CrashHandler;
import com.ellelin.mobile.android.CrashReportActivity;
import com.ellelin.mobile.android.NativeAndroidApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A crash leaves a dump, the next start posts it to the crash URL, the report dialog mails it. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlingTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws IOException {
        System.clearProperty("klondike.crashUrl");
        server.shutdown();
    }

    private CrashHandler crashAndStartAgain(NativeAndroidApplication app, int status) {
        // A one-slot array lets the lambda store the exception it is given.
        Throwable[] passedOn = new Throwable[1];
        // This is set before the CrashHandler is built, and the assertSame below shows the crash
        // was passed on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e);
        // As on a device: an android id, and application meta-data (the SDKs' keys).
        Settings.Secure.putString(app.getContentResolver(), "android_id", "device-1");
        // Gives the app's package info an empty meta-data Bundle, so code that reads application
        // meta-data finds one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = new Bundle();
        System.setProperty("klondike.crashUrl", server.url("/mobile/error").toString());
        CrashHandler handler = new CrashHandler(app);
        // The crash has a cause, so the post and the dump can be checked for both messages.
        IllegalStateException crash = new IllegalStateException("boom", new IOException("disk"));

        handler.uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, passedOn[0]);
        // The status is queued after the crash is handled and before checkCrashReport, so it
        // answers the post that checkCrashReport makes.
        server.enqueue(new MockResponse().setResponseCode(status));
        handler.checkCrashReport();
        return handler;
    }

    @Test
    public void dumpIsPostedOnNextStartAndDeleted() throws Exception {
        NativeAndroidApplication app = (NativeAndroidApplication) TestApp.start().get().getApplication();
        File dump = app.getFileStreamPath("crashdump");

        crashAndStartAgain(app, 200);

        // takeRequest waits up to five seconds, and the deletion is awaited too, because neither
        // has to be done when checkCrashReport returns.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        String body = request.getBody().readUtf8();
        assertEquals("POST", request.getMethod());
        // The body is form-encoded, with spaces as plus and the colon as %3A, so the message and
        // its cause are matched in that form.
        assertTrue(body, body.startsWith("user=not+registered&error="));
        assertTrue(body, body.contains("boom+caused+by+java.io.IOException%3A+disk"));
        TestApp.await("the dump is deleted", () -> !dump.exists());
    }

    @Test
    public void dumpStaysWhenTheServerFails() throws Exception {
        NativeAndroidApplication app = (NativeAndroidApplication) TestApp.start().get().getApplication();

        crashAndStartAgain(app, 500);

        server.takeRequest(5, TimeUnit.SECONDS);
        // A short pause after the failed post comes before the file is read; the dump must still
        // exist afterwards.
        Thread.sleep(200);
        String dump = new String(Files.readAllBytes(app.getFileStreamPath("crashdump").toPath()), StandardCharsets.UTF_8);
        // The dump is JSON text, and its reason field names the uncaught exception's class.
        assertTrue(dump, dump.contains("\"reason\":\"Uncaught java.lang.IllegalStateException\""));
    }

    @Test
    public void reportDialogSendsTheMail() {
        // uid and appVersion reappear in the expected mail subject.
        Intent intent = new Intent().putExtra("uid", "42").putExtra("appVersion", "1.0").putExtra("body", "trace");
        CrashReportActivity activity = Robolectric.buildActivity(CrashReportActivity.class, intent).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Send", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click's work before the started intent is read.
        ShadowLooper.idleMainLooper();

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The intent is a SENDTO with a mailto-style Uri, and its scheme-specific part is the
        // recipient.
        assertEquals("crash-reports@studio.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Crash Report (Klondike)-> UID: 42, version:1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Sending the mail also finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
