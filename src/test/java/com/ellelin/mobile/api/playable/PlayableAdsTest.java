/*
 * Tests start a playable ad from each of its two entry points and check the callbacks the engine
 * receives. play() takes the activity that MainActivity started for result, builds it from that
 * intent, calls the page's JavaScript interface by reflection, and returns the screen's result to
 * MainActivity, which produces the engine callbacks. The MainActivity is created anew for each
 * test in @Before.
 */
package com.ellelin.mobile.api.playable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ellelin.mobile.api.Wire;
import com.ellelin.mobile.api.advertising.AdvertisingError;
import com.ellelin.mobile.api.advertising.AndroidAdvertisingProtocol;
import com.fenvavel.klondike.MainActivity;
import com.fenvavel.klondike.R;
import com.fenvavel.klondike.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * A playable ad started by the engine (PlayableAdsApi, or startPlayable through the ads bridge) shows its page in
 * PlayableAdsActivity; what the page posts to nativeInterface comes back to the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayableAdsTest {
    private MainActivity main;

    @Before
    public void start() {
        main = TestApp.start().get();
    }

    /** Shows the started screen, lets its page post the messages, and hands the screen's result to the game. */
    private void play(String... messages) throws Exception {
        // Each call consumes the next activity started for result, so each startPlayable call
        // needs exactly one play() call.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PlayableAdsActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(PlayableAdsActivity.class, started.intent).setup().get();
        WebView page = screen.findViewById(R.id.web_view);
        // The page must load the address that was passed in the intent's URL extra.
        assertEquals(started.intent.getStringExtra(PlayableAdsActivity.EXTRA_URL), shadowOf(page).getLastLoadedUrl());
        Object nativeInterface = shadowOf(page).getJavascriptInterface("nativeInterface");
        // The messages are read as name and payload pairs, so an odd count throws on its last
        // name.
        for (int i = 0; i < messages.length; i += 2) {
            java.lang.reflect.Method postMessage = nativeInterface.getClass().getMethod("postMessage", String.class, String.class);
            // setAccessible lets the reflective call go through even when the class of the
            // interface object is not public.
            postMessage.setAccessible(true);
            postMessage.invoke(nativeInterface, messages[i], messages[i + 1]);
        }
        // The engine callbacks come from MainActivity handling this result; without this step
        // nothing is reported.
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void pageOutcomeReachesTheEngine() throws Exception {
        new PlayableAdsApi().startPlayable("https://playable.example/level-1", 1, 2);
        // A warning followed by a win reaches the engine as onWarning with its text and then as
        // onWin, both carrying the 1, 2 pair.
        play("warning", "slow asset", "win", null);
        TestApp.awaitLine("vizornative: PlayableAdsApi.native_onWarning(slow asset, 1, 2)");
        TestApp.awaitLine("vizornative: PlayableAdsApi.native_onWin(1, 2)");

        AndroidAdvertisingProtocol.startPlayable(AndroidAdvertisingProtocol.link(), "https://playable.example/level-2", 3, 4);
        // Through the ads bridge, a close message becomes onLose carrying the ad's address.
        play("close", null);
        TestApp.awaitLine("vizornative: AndroidAdvertisingProtocol.PlayableListener_onLose(3, 4, https://playable.example/level-2)");
    }

    /** Error paths: the page reports an error; the screen is started without an address. */
    @Test
    public void errorsReachTheEngine() throws Exception {
        AndroidAdvertisingProtocol.startPlayable(AndroidAdvertisingProtocol.link(), "https://playable.example/broken", 3, 4);
        // A crash message becomes onError with the UNKNOWN_ERROR code, the page's text and the
        // address.
        play("crash", "script failed");
        TestApp.awaitLine("vizornative: AndroidAdvertisingProtocol.PlayableListener_onError(3, 4, " + Wire.enumOf(AdvertisingError.UNKNOWN_ERROR) + ", script failed, https://playable.example/broken)");

        new PlayableAdsApi().startPlayable("https://playable.example/x", 1, 2);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The screen is built from an empty intent instead of started.intent, so it has no
        // address, and its result carries the error text.
        Activity screen = Robolectric.buildActivity(PlayableAdsActivity.class, new Intent()).setup().get();
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        TestApp.awaitLine("vizornative: PlayableAdsApi.native_onError(Unknown Intent. PlayableUrl is missing., 1, 2)");
    }
}
