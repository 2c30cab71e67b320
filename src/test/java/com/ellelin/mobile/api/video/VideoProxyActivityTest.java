/*
 * Drives VideoProxyActivity under Robolectric with FullScreenPlayer as the activity it launches.
 * open builds the proxy from an intent carrying the video extras, catches the activity the proxy
 * started for a result, and builds a FullScreenPlayer from that same intent. returnResult then
 * feeds the player's result code and intent back to the proxy, and the test awaits the line the
 * engine prints. Each test calls open before screen or returnResult, because both read fields that
 * open sets.
 */
package com.ellelin.mobile.api.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import com.fenvavel.klondike.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * VideoProxyActivity plays its video in FullScreenPlayer and hands the player's outcome to the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoProxyActivityTest {
    /**
     * These are set by open: the proxy, the start request it issued, and the player built from
     * that request.
     */
    private VideoProxyActivity proxy;
    private IntentForResult started;
    private FullScreenPlayer player;

    @Before
    public void start() {
        // The app starts before each test, since the awaitLine checks read what its engine prints.
        TestApp.start();
    }

    /**
     * autoClose goes out as the AUTO_CLOSE extra. The completion test passes true, and the
     * abort/error test passes false.
     */
    private void open(boolean autoClose) {
        Intent intent = new Intent().putExtra(FullScreenPlayer.VIDEO_URI, "https://video.example/intro.mp4")
                .putExtra(FullScreenPlayer.SOURCE_TYPE, "SIMPLE")
                .putExtra(FullScreenPlayer.AUTO_CLOSE, autoClose)
                .putExtra(FullScreenPlayer.CLOSE_BUTTON_VISIBLE, true);
        proxy = Robolectric.buildActivity(VideoProxyActivity.class, intent).setup().get();
        // During setup the proxy must have started FullScreenPlayer for a result, and the assert
        // fails the test if it launched anything else.
        started = shadowOf(proxy).getNextStartedActivityForResult();
        assertEquals(FullScreenPlayer.class.getName(), started.intent.getComponent().getClassName());
        // Building the player from the recorded intent hands it the extras the proxy forwarded.
        player = Robolectric.buildActivity(FullScreenPlayer.class, started.intent).setup().get();
    }

    private ViewGroup screen() {
        // Child 0 of the content frame is the player's root view. The tests take the VideoView as
        // its child 0 and the close button as its child 1.
        return (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void returnResult() {
        // The player must already be finishing before its result is read. receiveResult then
        // delivers that result to the proxy, which must finish in turn.
        assertTrue(player.isFinishing());
        shadowOf(proxy).receiveResult(started.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void playedVideoReachesTheEngine() {
        open(true);
        VideoView video = (VideoView) screen().getChildAt(0);
        assertEquals("https://video.example/intro.mp4", shadowOf(video).getVideoURIString());

        // Calling the completion listener by hand ends playback the way a finished video would.
        // The engine then receives ok with no detail.
        shadowOf(video).getOnCompletionListener().onCompletion(null);

        returnResult();
        TestApp.awaitLine("vizornative: AndroidVideoPlayer.native_videoResult(ok, null)");
    }

    /** Closed before the end: abort; a player error: error with its codes. */
    @Test
    public void abortAndErrorReachTheEngine() {
        open(false);
        ((Button) screen().getChildAt(1)).performClick();
        returnResult();
        TestApp.awaitLine("vizornative: AndroidVideoPlayer.native_videoResult(abort, null)");

        // The second open builds a new proxy and player and overwrites the fields, so the error
        // case does not reuse the first pair.
        open(false);
        // The what and extra codes, 1 and -1004, come back in the engine line as what=1,
        // extra=-1004.
        shadowOf((VideoView) screen().getChildAt(0)).getOnErrorListener().onError(null, 1, -1004);
        returnResult();
        TestApp.awaitLine("vizornative: AndroidVideoPlayer.native_videoResult(error, what=1, extra=-1004)");
    }
}
