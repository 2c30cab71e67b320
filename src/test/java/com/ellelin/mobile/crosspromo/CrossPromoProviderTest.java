/*
 * Runs CrossPromoProvider against a MockWebServer whose URL, app id 7 and token are set in start.
 * The server answers in queue order, so each test enqueues one response for each request it will
 * make, in the order the calls happen. Results reach the engine as printed lines beginning with
 * LINE, and the tests await those lines. Byte fields in the lines are hex, and utf8 builds that
 * hex form so a test can search for a string.
 */
package com.ellelin.mobile.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ellelin.mobile.api.advertising.EngineLines;
import com.ellelin.mobile.crosspromo.pojos.PojoBanner;
import com.fenvavel.klondike.MainActivity;
import com.fenvavel.klondike.TestApp;
import com.google.flatbuffers.FlatBufferBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * Cross-promo campaigns and banner images from a local server set through setCustomServerURL, banners kept in
 * the disk cache, and opening a product.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoProviderTest {
    /** A 2x1 PNG: one red pixel, one green. */
    private static final byte[] BANNER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAIAAAB7QOjdAAAAD0lEQVR4nGP4z8DA8J8BAAf/Af8Bf4mnAAAAAElFTkSuQmCC");
    /**
     * Every line the provider prints for the engine starts with this prefix; the tests append the
     * method name and its arguments.
     */
    private static final String LINE = "vizornative: CrossPromoProvider.";

    private final MockWebServer server = new MockWebServer();
    /**
     * Each test instance gets a new provider, so start sets the URL and app id again every time.
     */
    private final CrossPromoProvider provider = new CrossPromoProvider();
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // The app must be running before the provider is used. main is also the activity whose
        // started intents the open-product checks read.
        main = TestApp.start().get();
        server.start();
        // Requests go under this path, which is why the banner request later shows up as
        // /cross-promo/banners/34.
        provider.setCustomServerURL(server.url("/cross-promo").toString());
        provider.startWithAppId(7, "channel-token");
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a FlatBuffers PojoBanner with the given id and checksum and returns only its used
     * bytes, the form requestImageWithBanner takes.
     */
    private static byte[] banner(int id, String checksum) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int checksumOffset = builder.createString(checksum);
        builder.finish(PojoBanner.createPojoBanner(builder, id, checksumOffset));
        return builder.sizedByteArray();
    }

    /**
     * Engine lines carry strings as the hex of their UTF-8 bytes, so a search for a name has to
     * use its hex form.
     */
    private static String utf8(String text) {
        return EngineLines.hex(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void campaignsBannersAndOpenProduct() throws Exception {
        // The second campaign has an empty banner list, and the assertion below expects it to be
        // left out of the engine's reply.
        server.enqueue(new MockResponse().setBody("[{\"product_id\": 12, \"bundle_id\": \"com.example.spider\", \"name\": \"Spider\","
                + " \"min_os_version\": \"5.0\", \"platform_id\": 1, \"banners\": [{\"id\": 34, \"checksum\": \"c0ffee\"}]},"
                + " {\"product_id\": 13, \"bundle_id\": \"com.example.bannerless\", \"banners\": []}]"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(BANNER_PNG)));

        provider.requestCampaignItems(1, 2);
        // The 0 after the two ids is the success status. The rest of the line is campaign data,
        // which is checked only for the hex of one bundle id and one checksum.
        String campaign = TestApp.awaitLineStarting(LINE + "native_campaignItemsResponse(1, 2, 0, ");
        assertTrue(campaign.contains(utf8("com.example.spider")) && campaign.contains(utf8("c0ffee")));
        assertFalse(campaign.contains(utf8("com.example.bannerless")));
        // takeRequest returns the campaign request. Its auth header joins the app id and token
        // with a colon, giving 7:channel-token.
        assertEquals("7:channel-token", server.takeRequest().getHeader("Ellelin-Cross-Promo-Auth"));

        provider.requestImageWithBanner(3, 4, banner(34, "c0ffee"));
        // After the ids and the 0 status, the line gives the 2x1 banner's size and then its pixel
        // data as 8 hex-encoded bytes.
        TestApp.awaitLine(LINE + "native_bannerImageResponse(3, 4, 0, 2, 1, 32, 8:ff0000ff00ff00ff)");
        assertEquals("/cross-promo/banners/34", server.takeRequest().getPath());
        // The same id and checksum come back the same way. A request count of 2 (campaigns plus
        // the first image) shows the second call made no request.
        provider.requestImageWithBanner(5, 6, banner(34, "c0ffee"));
        TestApp.awaitLine(LINE + "native_bannerImageResponse(5, 6, 0, 2, 1, 32, 8:ff0000ff00ff00ff)");
        assertEquals("the second time from the disk cache", 2, server.getRequestCount());

        provider.openProduct(7, 8, "com.example.spider");
        // openProduct reports true, and the intent it starts on main carries the store page for
        // the bundle id.
        TestApp.awaitLine(LINE + "native_openProductResponse(7, 8, true)");
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.example.spider", store.getDataString());
    }

    /** Server errors: campaigns answer NETWORK_FAILURE (1), a missing banner NO_CAMPAIGN_FOUND (4), with no data. */
    @Test
    public void serverErrorsReachTheEngine() {
        // The responses are queued in call order: 500 answers the campaign request and 404 answers
        // the banner request.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(404));

        provider.requestCampaignItems(1, 2);
        TestApp.awaitLine(LINE + "native_campaignItemsResponse(1, 2, 1, null)");
        provider.requestImageWithBanner(3, 4, banner(99, "not-cached"));
        // The 404 is the second queued response, so it is the one that answers this banner
        // request.
        TestApp.awaitLine(LINE + "native_bannerImageResponse(3, 4, 4, 0, 0, 0, null)");
    }

    @Test
    public void installedProductWithoutLauncherOpensItsStorePage() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.nolauncher";
        // The package is registered with no launcher activity, and the expected line and intent
        // below are the store page for it.
        shadowOf(main.getPackageManager()).installPackage(installed);

        provider.openProduct(9, 10, "com.example.nolauncher");
        TestApp.awaitLine(LINE + "native_openProductResponse(9, 10, true)");
        assertEquals("market://details?id=com.example.nolauncher", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
