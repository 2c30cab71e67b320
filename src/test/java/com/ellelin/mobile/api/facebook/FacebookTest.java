/*
 * Drives the Facebook bridge through static AndroidFacebookApiProtocol calls keyed by the handle
 * that link() returns. Results come back either as lines the engine side prints, awaited with
 * TestApp.awaitLine, or through getters on the same handle. Each test starts a fresh app with no
 * token or profile and a deferred link preset, links and initialises the bridge, and waits for the
 * init callback before going on. The pair of small numbers passed to each call returns as the
 * first two arguments of the matching listener line, which is how a test tells its callbacks
 * apart.
 */
package com.ellelin.mobile.api.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ellelin.mobile.api.Wire;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.fenvavel.klondike.MainActivity;
import com.fenvavel.klondike.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import unnamed.DeferredAppLinkFetcher;

/** The Facebook SDK through AndroidFacebookApiProtocol, as the engine calls it after link() and sdkInit. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * Kept so a test can send the running activity a new intent or reach its package manager.
     */
    private ActivityController<MainActivity> app;
    /**
     * The bridge handle from link(); every protocol call in a test passes it.
     */
    private int handle;

    @Before
    public void startApp() {
        // The SDK's current token and profile are static, so they are cleared to start each test
        // logged out.
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        // Preset before linking; passesDeepLinks expects its /invite path to come back as the
        // deferred deep link.
        DeferredAppLinkFetcher.setDeferredLink(Uri.parse("https://facebook.com/invite?from=ann"));
        app = TestApp.start();
        handle = AndroidFacebookApiProtocol.link();
        AndroidFacebookApiProtocol.sdkInit(handle, 1, 2);
        // Waiting here keeps every test from using the bridge before initialisation has reported
        // success with the 1, 2 pair.
        TestApp.awaitLine("InitListener_onSuccess(1, 2)");
    }

    /** Login gives the token; the profile and its picture follow. */
    @Test
    public void logsInAndLoadsProfileAndPicture() throws Exception {
        // A 4 by 4 PNG becomes the body of every server answer, so the picture download yields
        // non-empty bytes.
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        try (MockWebServer server = new MockWebServer()) {
            // Every request is answered: the profile trackers of earlier tests' activities fetch too.
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return new MockResponse().setBody(new Buffer().write(png.toByteArray()));
                }
            });
            // The account's picture URI points at the mock server, so the picture fetch lands
            // there and the query it sends can be read back.
            LoginManager.setAccount("fb-1", "Ann", "Lee", "fb-token", Uri.parse(server.url("/picture").toString()));
            // Registered before login so the profile change that follows is delivered with the 3,
            // 4 pair.
            AndroidFacebookApiProtocol.addListener(handle, 3, 4);

            AndroidFacebookApiProtocol.login(handle, 5, 6);

            TestApp.awaitLine("LoginListener_onSuccess(5, 6, fb-token)");
            TestApp.awaitLine("ProfileListener_onChanged(3, 4)");
            // takeRequest returns the earliest request; the picture is asked for at 100 by 100
            // pixels.
            assertEquals("width=100&height=100", server.takeRequest().getRequestUrl().query());
        }
        // The server is closed by now, yet the getters still answer, including the picture bytes
        // fetched earlier.
        assertTrue(AndroidFacebookApiProtocol.isLoggedIn(handle));
        assertEquals("fb-1", AndroidFacebookApiProtocol.getId(handle));
        assertEquals("Lee", AndroidFacebookApiProtocol.getLastName(handle));
        assertEquals("fb-token", AndroidFacebookApiProtocol.getAccessToken(handle));
        assertTrue(AndroidFacebookApiProtocol.getProfilePicture(handle).length > 0);
    }

    /** No Facebook account: the user leaves the login screen, the login fails. */
    @Test
    public void cancelledLoginFails() {
        // With every field null, login ends without a token, and the fail line carries the same 5,
        // 6 pair as the call.
        LoginManager.setAccount(null, null, null, null, null);

        AndroidFacebookApiProtocol.login(handle, 5, 6);

        TestApp.awaitLine("LoginListener_onFail(5, 6)");
        assertFalse(AndroidFacebookApiProtocol.isLoggedIn(handle));
    }

    /** Events (a transaction as a purchase), user data and the privacy flags reach the SDK. */
    @Test
    public void logsEventsAndSetsPrivacy() {
        // The parameter map goes over in the byte form ObjectMapper makes, as the engine would
        // send it.
        AndroidFacebookApiProtocol.emitStatisticsEvent(handle, "level_up",
                ObjectMapper.convert_StringToStringMap_To_ByteArray(Map.of("level", "3")));
        // An iap_transaction with price and currency is logged as a purchase of that amount, not
        // as a named event, as the second check shows.
        AndroidFacebookApiProtocol.emitStatisticsEvent(handle, "iap_transaction",
                ObjectMapper.convert_StringToStringMap_To_ByteArray(Map.of("price", "4.99", "currency", "USD")));
        // Only the email and first name are set; the null fields are left out of the em=...,
        // fn=... text getUserData answers.
        AndroidFacebookApiProtocol.setUserData(handle, "ann@example.com", "Ann", null, null, null, null, null, null, null, null);
        AndroidFacebookApiProtocol.setAdvertiserIdCollectionEnabled(handle, false);
        // The option list goes as a serialized string array, followed by the two integer
        // arguments.
        AndroidFacebookApiProtocol.setDataProcessingOptions(handle,
                ObjectMapper.convert_StringArray_To_ByteArray(new String[]{"LDU"}), 1, 1000);

        // loggedEvents lists each logged event as text, the name followed by its parameters.
        assertTrue(AppEventsLogger.loggedEvents().contains("level_up {level=3}"));
        assertTrue(AppEventsLogger.loggedEvents().contains("purchase 4.99 USD"));
        assertEquals("em=ann@example.com,fn=Ann", AndroidFacebookApiProtocol.getUserData(handle));
        assertFalse(FacebookSdk.getAdvertiserIDCollectionEnabled());
        assertEquals("LDU", FacebookSdk.getDataProcessingOptions()[0]);
    }

    /** A facebook.com link that opens the app, and the install's deferred link, reach the engine. */
    @Test
    public void passesDeepLinks() {
        // Registered first, so both the link from the new intent and the deferred link preset in
        // startApp reach it.
        AndroidFacebookApiProtocol.addDeepLinkListener(handle, 3, 4);

        // newIntent delivers a view intent to the running activity, as when a Facebook link opens
        // the app.
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com/promo?code=7")));

        // The prefix covers scheme, host and path; the query follows as key and value, each in
        // Wire string form.
        TestApp.awaitLine("DeepLinkListener_onFetchDeepLink(3, 4, https, facebook.com, /promo, ");
        TestApp.awaitLine(Wire.string("code") + Wire.string("7"));
        // The deferred link comes from the preset in startApp, hence its /invite path.
        TestApp.awaitLine("DeepLinkListener_onFetchDeferredDeepLink(3, 4, https, facebook.com, /invite, ");
    }

    /** The page opens in the browser when the Facebook app is missing. */
    @Test
    public void visitsFacebookPage() {
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/klondike"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.browser";
        info.activityInfo.name = "Browser";
        // A resolver entry for exactly this intent gives the package manager a browser to open the
        // page with.
        shadowOf(app.get().getPackageManager()).addResolveInfoForIntent(browser, info);

        // The page is passed as a scheme and, separately, the rest of the address.
        assertTrue(AndroidFacebookApiProtocol.canVisitFacebook(handle, "https", "www.facebook.com/klondike"));
        AndroidFacebookApiProtocol.visitFacebook(handle, "https", "www.facebook.com/klondike");

        // Only the data URI is compared: the started activity must open the same page.
        assertEquals(browser.getData(), shadowOf(app.get()).getNextStartedActivity().getData());
    }
}
