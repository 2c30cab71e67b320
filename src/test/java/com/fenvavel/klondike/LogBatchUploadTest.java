/*
 * Points the log upload at a local MockWebServer through the klondike.logUrl system property. It
 * then checks that NativeApp.serverLogBatch sends one multipart POST with a text userId part and a
 * binary compressedLog part. The property is set after TestApp.start and cleared in the @After
 * method, together with shutting the server down, so later tests do not inherit the URL.
 */
package com.fenvavel.klondike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellelin.mobile.android.NativeApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The engine's log batch goes out as a multipart POST. */
@RunWith(RobolectricTestRunner.class)
public class LogBatchUploadTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws IOException {
        System.clearProperty("klondike.logUrl");
        server.shutdown();
    }

    @Test
    public void batchIsPostedAsMultipart() throws Exception {
        TestApp.start();
        // One default response, a 200 with an empty body, is queued for the single upload.
        server.enqueue(new MockResponse());
        System.setProperty("klondike.logUrl", server.url("/game/log/compressed").toString());

        NativeApp.serverLogBatch("zipped-log".getBytes());

        // Waits up to five seconds for the request to arrive, since the POST may still be in
        // flight when serverLogBatch returns.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        String body = request.getBody().readUtf8();
        assertEquals("POST", request.getMethod());
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data; boundary="));
        // With no registered user, the userId part carries the literal text "not registered".
        assertTrue(body, body.contains("name=\"userId\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nnot registered\r\n"));
        assertTrue(body, body.contains("name=\"compressedLog\"; filename=\"compressedLog\"\r\nContent-Type: application/octet-stream\r\n\r\nzipped-log\r\n"));
    }
}
