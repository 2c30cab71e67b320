/*
 * play starts a minigame through the bridge, builds MiniGamesActivity from the launch intent,
 * posts a message as the page would through the static native interface, then closes the activity
 * and hands its result back to MainActivity. The tests check the line the engine gets for a win
 * and for an error. After a win the game's URL is handed to PreloadWebViewService, and running
 * that service loads it into the shared web view.
 */
package com.ellelin.mobile.api.minigames;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenvavel.klondike.MainActivity;
import com.fenvavel.klondike.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A minigame is preloaded and played; what its page posts reaches the engine. */
@RunWith(RobolectricTestRunner.class)
public class MiniGamesTest {
    private static final String URL = "https://games.klondike.example/solitaire-dash";

    /**
     * pointer and pointer + 1 become the pair the result line carries, 1, 2 or 3, 4 here.
     */
    private static void play(MainActivity activity, int handle, long pointer, String key, String data) {
        AndroidMiniGamesProtocol.startMiniGame(handle, URL, pointer, pointer + 1);
        ShadowActivity.IntentForResult launch = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<MiniGamesActivity> game = Robolectric.buildActivity(MiniGamesActivity.class, launch.intent).setup();

        // The key chooses the outcome, "win" or "crash" in these tests, and the data becomes the
        // error text.
        MiniGamesActivity.nativeInterface.postMessage(key, data);

        // the finished game closes, as Android closes it, and hands its result back
        game.pause().stop().destroy();
        shadowOf(activity).receiveResult(launch.intent, shadowOf(game.get()).getResultCode(), shadowOf(game.get()).getResultIntent());
    }

    @Test
    public void wonGameReachesEngine() {
        MainActivity activity = TestApp.start().get();
        int handle = AndroidMiniGamesProtocol.link();

        play(activity, handle, 1, "win", null);

        TestApp.awaitLine("vizornative: AndroidMiniGamesProtocol.IResultListener_onWin(1, 2, null)");
        // After a win, a preload service start for the same URL is queued.
        Intent preload = shadowOf(activity).getNextStartedService();
        assertEquals(URL, preload.getStringExtra(MiniGamesActivity.EXTRA_URL));
        // Running that service loads the URL into the shared web view checked next.
        Robolectric.buildService(PreloadWebViewService.class, preload).create().startCommand(0, 1);
        assertEquals(URL, shadowOf(AndroidMiniGamesApi.getSharedMiniGamesWebView()).getLastLoadedUrl());
    }

    @Test
    public void pageErrorReachesEngine() {
        MainActivity activity = TestApp.start().get();
        int handle = AndroidMiniGamesProtocol.link();

        play(activity, handle, 3, "crash", "level failed to load");

        // The crash data reaches the engine as the error message.
        TestApp.awaitLine("IResultListener_onError(3, 4, 5:0000000001, level failed to load, null)");
    }
}
