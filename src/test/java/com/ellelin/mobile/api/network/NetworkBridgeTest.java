/*
 * Runs the engine's network bridge against a MockWebServer started before and shut down after each
 * test. Its dispatcher answers pings with 204, the deck path with a fixed body, and everything
 * else with 201 echoing the body, logging each non-ping request to received. Calls go through
 * AndroidNetworkApiProtocol with a linked handle and a number pair; results are read as printed
 * lines, matched by prefix with TestApp.awaitLine or TestApp.printed. Requests and hashes are
 * serialized here in the order the bridge reads them, and expected answers come from the bridge's
 * own serializers. The last test adds a TLS server for the engine's Downloader.
 */
package com.ellelin.mobile.api.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.ellelin.mobile.android.network.ConnectionWarmup;
import com.ellelin.mobile.api.network.errors.DownloadError;
import com.ellelin.mobile.api.network.errors.DownloadErrorType;
import com.ellelin.mobile.api.network.errors.NetworkErrorType;
import com.ellelin.mobile.api.advertising.EngineLines;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.downloader.Downloader;
import com.ellelin.mobile.downloader.Progress;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.fenvavel.klondike.MainActivity;
import com.fenvavel.klondike.TestApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** HTTP, downloads and connectivity through the engine's network bridge, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkBridgeTest {
    /**
     * Ten ASCII bytes, so chunks of 4 come as 4, 4 and 2, and their hex runs from 30 to 39.
     */
    private static final String DECK = "0123456789";
    private final MockWebServer server = new MockWebServer();
    /** "METHOD path [X-Game header] body" of each request the server got, pings left out. */
    private final List<String> received = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Pings are answered before logging, so connectivity checks never show up in
                // received.
                if (request.getPath().equals("/generate_204")) {
                    return new MockResponse().setResponseCode(204);
                }
                // The body is read once; its text goes both into the log entry and into the echo.
                String body = request.getBody().readUtf8();
                received.add(request.getMethod() + " " + request.getPath() + " [" + request.getHeader("X-Game") + "] " + body);
                if (request.getPath().equals("/files/deck.bin")) {
                    return new MockResponse().setBody(DECK);
                }
                // This 201 answer with a text/plain type and "got " prefix is what the first test
                // serializes as its expected response.
                return new MockResponse().setResponseCode(201).setHeader("Content-Type", "text/plain").setBody("got " + body);
            }
        });
        server.start();
        // The ping URL is set as a system property pointing at this server's 204 path, and cleared
        // after each test.
        System.setProperty("klondike.pingUrl", server.url("/generate_204").toString());
    }

    @After
    public void stopServer() throws IOException {
        System.clearProperty("klondike.pingUrl");
        server.shutdown();
    }

    @Test
    public void requestsReachTheServerAndAnswersTheEngine() throws Exception {
        TestApp.start();
        int handle = AndroidNetworkApiProtocol.link();

        AndroidNetworkApiProtocol.sendHttpRequest(handle, request(HttpMethodType.POST, server.url("/api/score").toString(), "score=10"), 1, 2);
        // The expected line is built with serializeHttpResponse on the same values, so the check
        // does not hang on the wire layout.
        TestApp.awaitLine("HttpResponseHandler_handle(1, 2, "
                + hex(AndroidNetworkApiProtocol.serializeHttpResponse(new HttpResponse(201, "got score=10".getBytes(), "text/plain", "OK"))) + ")");
        // The X-Game header written by request() arrives and is shown in brackets.
        assertTrue(received.contains("POST /api/score [klondike] score=10"));

        // GET content is the query; each value is URL-encoded on the way.
        AndroidNetworkApiProtocol.sendHttpRequest(handle, request(HttpMethodType.GET, server.url("/api/find").toString(), "q=red queen&n=1"), 3, 4);
        TestApp.awaitLine("HttpResponseHandler_handle(3, 4, ");
        // The space in the value is sent as + in the query.
        assertTrue(received.toString(), received.contains("GET /api/find?q=red+queen&n=1 [klondike] "));

        // An empty value, and a value holding "=", go as they are (encoded).
        AndroidNetworkApiProtocol.sendHttpRequest(handle, request(HttpMethodType.GET, server.url("/api/find").toString(), "q=&t=a=b"), 17, 18);
        TestApp.awaitLine("HttpResponseHandler_handle(17, 18, ");
        // An "=" inside a value is sent as %3D; only the first "=" of a pair splits key from
        // value.
        assertTrue(received.toString(), received.contains("GET /api/find?q=&t=a%3Db [klondike] "));
    }

    @Test
    public void unreachableHostIsANetworkError() throws Exception {
        TestApp.start();
        int handle = AndroidNetworkApiProtocol.link();
        // A server started then shut down leaves a local URL with nothing listening.
        MockWebServer gone = new MockWebServer();
        gone.start();
        String url = gone.url("/api/score").toString();
        gone.shutdown();

        AndroidNetworkApiProtocol.sendHttpRequest(handle, request(HttpMethodType.POST, url, "score=10"), 5, 6);
        TestApp.awaitLine("HttpResponseHandler_onFailed(5, 6, ");
        // The failure carries SOCKET_ERROR's ordinal as eight hex digits inside the serialized
        // error.
        assertTrue(TestApp.printed(":0000" + String.format("%08x", NetworkErrorType.SOCKET_ERROR.ordinal()) + "00"));
        // No success line is printed for the failed pair.
        assertFalse(TestApp.printed("HttpResponseHandler_handle(5, 6"));
    }

    @Test
    public void downloadsToMemoryAndToAFileWithHashCheck() throws Exception {
        MainActivity activity = TestApp.start().get();
        int handle = AndroidNetworkApiProtocol.link();
        String url = server.url("/files/deck.bin").toString();

        // In chunks of 4 bytes, with a 5 s call timeout.
        AndroidNetworkApiProtocol.download(handle, url, 4, 5000, 7, 8);
        // Waiting for the finish line first means the earlier progress lines are already printed
        // when they are checked.
        TestApp.awaitLine("DownloadProgressListener_progressFinish(7, 8)");
        // progressStart carries the total of 10; each update carries its bytes as length:hex, 4,
        // 4, then the last 2.
        for (String line : new String[] {"progressStart(7, 8, 10)", "progressUpdate(7, 8, 4:30313233)", "progressUpdate(7, 8, 4:34353637)", "progressUpdate(7, 8, 2:3839)"}) {
            assertTrue(line, TestApp.printed("DownloadProgressListener_" + line));
        }

        File target = new File(activity.getFilesDir(), "deck.bin");
        // The MD5 of DECK as 32 lowercase hex digits, zero-padded by %032x; it is passed in upper
        // case and still passes, so the hash compare ignores case.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(DECK.getBytes())));
        AndroidNetworkApiProtocol.download(handle, url, target.getPath(), hash(HashType.MD5, md5.toUpperCase()), 5000, 9, 10);
        TestApp.awaitLine("DownloadToFileListener_progressFinish(9, 10)");
        // The file listener's update line carries 10 for the ten-byte body.
        assertTrue(TestApp.printed("DownloadToFileListener_progressUpdate(9, 10, 10)"));
        assertEquals(DECK, new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        // The file download sends no X-Game header, so the brackets show null.
        assertTrue(received.contains("GET /files/deck.bin [null] "));

        // A wrong hash keeps the file from landing and tells the engine why.
        File other = new File(activity.getFilesDir(), "other.bin");
        // "00ff" cannot match a 32-digit MD5, so validation fails.
        AndroidNetworkApiProtocol.download(handle, url, other.getPath(), hash(HashType.MD5, "00ff"), 5000, 11, 12);
        String expected = hex(AndroidNetworkApiProtocol.serializeDownloadError(new DownloadError(
                "Hashes are different. Expected: 00ff, actual: " + md5, DownloadErrorType.VALIDATION_ERROR)));
        TestApp.awaitLine("DownloadToFileListener_progressError(11, 12, " + expected + ")");
        // After the failed check nothing is left at the target path.
        assertFalse(other.exists());
    }

    @Test
    public void connectivityTypeChangesWarmUpAndOpenUrl() throws Exception {
        MainActivity activity = TestApp.start().get();
        int handle = AndroidNetworkApiProtocol.link();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // The active network is given Wi-Fi transport, which getConnectionType answers with the
        // WIFI ordinal in its last byte.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);

        assertTrue(AndroidNetworkApiProtocol.isNetworkAvailable(handle));
        assertArrayEquals(new byte[] {0, 0, 0, 0, (byte) ConnectionType.WIFI.ordinal()}, AndroidNetworkApiProtocol.getConnectionType(handle));

        // The network goes and comes back: the engine hears false, then true once the ping answers.
        AndroidNetworkApiProtocol.addNetworkStateListener(handle, 13, 14);
        // Calling onLost, then onAvailable, on every registered callback plays the network going
        // and coming back.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(connectivity.getActiveNetwork());
        }
        TestApp.awaitLine("NetworkStateListener_onConnectivityStatusChanged(13, 14, false)");
        // After the loss, isNetworkAvailable agrees with what the listener heard.
        assertFalse(AndroidNetworkApiProtocol.isNetworkAvailable(handle));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        TestApp.awaitLine("NetworkStateListener_onConnectivityStatusChanged(13, 14, true)");

        // The warm-up list is comma separated; the entry that is not a URL does not stop the valid
        // one, which gets a HEAD to the root, path and query dropped.
        ConnectionWarmup.warmUp(server.url("/api/score?x=1").toString() + ", not a url");
        // Polled until the HEAD arrives, with no X-Game header.
        TestApp.await("warm-up request", () -> received.contains("HEAD / [null] "));

        // openURI answers true and starts a view activity for the URI.
        assertTrue(AndroidNetworkApiProtocol.openURI(handle, "https://klondike.example/rules"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://klondike.example/rules", opened.getDataString());

        // DNS lookups are not offered on Android: the engine hears so.
        AndroidNetworkApiProtocol.resolveDNS(handle, "localhost", 15, 16);
        // The failure comes with the text "Not supported", even for localhost.
        TestApp.awaitLine("HostDNSResolverListener_onFailed(15, 16, Not supported)");
    }

    /** The downloader the engine creates streams a body in chunks of at most 4096 bytes, or the error. */
    @Test
    public void engineDownloaderStreamsTheBodyInChunks() throws Exception {
        TestApp.start();
        // The downloader asks for https: a local TLS server, trusted by this JVM for the test.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName(server.getHostName()).build();
        MockWebServer secure = new MockWebServer();
        // The false argument asks for no proxy tunnel.
        secure.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        byte[] body = new byte[10000];
        // Bytes 0 to 255 repeating, so a dropped or reordered chunk changes the hex compared at
        // the end.
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        // Answers are queued in order: the body for the first download, 404 for the second.
        secure.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        secure.enqueue(new MockResponse().setResponseCode(404));
        secure.start();
        // The certificate goes into an empty PKCS12 store written to a temp file and named as the
        // JVM trust store, so the TLS connection accepts it.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("local", certificate.certificate());
        File trustStore = File.createTempFile("trusted", ".p12");
        try (FileOutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, "local".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "local");
        try {
            Downloader downloader = new Downloader();
            // The scheme is given as http, yet the request still reaches this TLS server.
            downloader.asyncDownload(1, 2, secure.url("/deck.bin").toString().replace("https:", "http:"));
            TestApp.awaitLine("Downloader.native_progressFinish(1, 2)");
            assertTrue(TestApp.printed("Downloader.native_progressStart(1, 2, 10000)"));
            // lines returns every printed update line with this prefix, in order.
            List<String> chunks = TestApp.lines("Downloader.native_progressUpdate(1, 2, ");
            // 10000 bytes at most 4096 each need at least three chunks, as 4096 + 4096 + 1808.
            assertTrue(chunks.toString(), chunks.size() >= 3);
            StringBuilder streamed = new StringBuilder();
            for (String chunk : chunks) {
                // Each line ends in length:hex and a closing parenthesis; the text after the last
                // space, minus that parenthesis, splits at the colon.
                String[] lengthAndHex = chunk.substring(chunk.lastIndexOf(' ') + 1, chunk.length() - 1).split(":");
                assertTrue(lengthAndHex[0], Integer.parseInt(lengthAndHex[0]) <= 4096);
                streamed.append(lengthAndHex[1]);
            }
            // Joined in order, the chunks must give the whole body.
            assertEquals(EngineLines.hex(body), streamed.toString());

            downloader.download(3, 4, secure.url("/missing.bin").toString());
            // The 404 ends in progressError with UNEXPECTED_STATUS_CODE's ordinal.
            TestApp.awaitLine("Downloader.native_progressError(3, 4, " + Progress.Error.UNEXPECTED_STATUS_CODE.ordinal() + ", ");
        } finally {
            // The properties are cleared so later tests do not use this trust store.
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            secure.shutdown();
        }
    }

    /** An HttpRequest as the engine writes it: retry timeout, content, url, type, headers, method, call timeout. */
    private static byte[] request(HttpMethodType method, String url, String content) {
        // The write order must match what the bridge reads; a change on either side shifts every
        // later field.
        MemoryOutputStream out = new MemoryOutputStream();
        out.writeBoolean(false);
        out.writeInt(0);
        out.writeBoolean(false);
        // The content goes as a length, then its raw bytes.
        out.writeInt(content.length());
        out.write(content.getBytes(StandardCharsets.UTF_8));
        ObjectMapper.writeString(url, out);
        ObjectMapper.writeString("application/x-www-form-urlencoded", out);
        out.writeBoolean(false);
        // A count of 1 comes before the single header name and value.
        out.writeInt(1);
        out.writeBoolean(false);
        ObjectMapper.writeString("X-Game", out);
        ObjectMapper.writeString("klondike", out);
        out.writeBoolean(false);
        // The method goes as its enum ordinal, and the call timeout of 5000 closes the record.
        out.writeInt(method.ordinal());
        out.writeLong(5000);
        return out.getByteArray();
    }

    private static byte[] hash(HashType type, String value) {
        // The hash type goes as its ordinal, then the expected value as an engine string.
        MemoryOutputStream out = new MemoryOutputStream();
        out.writeBoolean(false);
        out.writeBoolean(false);
        out.writeInt(type.ordinal());
        ObjectMapper.writeString(value, out);
        return out.getByteArray();
    }

    /** Bytes as the engine stand-in prints them: length, then hex. */
    private static String hex(byte[] bytes) {
        // A single byte 0x30 would give "1:30".
        return bytes.length + ":" + EngineLines.hex(bytes);
    }
}
