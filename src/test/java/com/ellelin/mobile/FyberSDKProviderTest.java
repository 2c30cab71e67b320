/*
 * Drives the rewarded-video provider singleton under Robolectric. Answers arrive through listener
 * callbacks that append to thread-safe lists, and TestApp.await polls until the expected number is
 * there. The first test checks the ERROR answers before Initializer.init. After init it follows
 * the launch chain by hand: the provider starts FyberSDKActivity, which starts the ad activity for
 * a result, and that result is handed back to it. The second test checks that two requests issued
 * back to back each get exactly one answer.
 */
package com.ellelin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenvavel.klondike.MainActivity;
import com.fenvavel.klondike.TestApp;
import com.fyber.ads.RewardedVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A Fyber rewarded video is offered once the SDK is started, and plays through FyberSDKActivity to FINISHED.
 */
@RunWith(RobolectricTestRunner.class)
public class FyberSDKProviderTest {

    @Test
    public void rewardedVideoIsOfferedAndPlaysToItsEnd() {
        MainActivity main = TestApp.start().get();
        FyberSDKProvider fyber = FyberSDKProvider.INSTANCE();
        // Copy-on-write because callbacks may add from another thread while the test thread polls
        // the size.
        List<Object> results = new CopyOnWriteArrayList<>();

        // Error paths first (the SDK starts once per process): no offer before start, nothing to play
        fyber.askForOffers(results::add);
        TestApp.await("the offers answer", () -> results.size() == 1);
        // The call reports true even with nothing to play; the failure arrives only through the
        // listener.
        assertTrue(fyber.playVideoAdWithListener(results::add));
        assertEquals(List.of(VideoOffersResultListener.VideoOffersResult.ERROR, VideoAdsResultListener.VideoAdsResult.ERROR), results);
        results.clear();

        // After init, the same provider answers the next request with AVAILABLE.
        FyberSDKProvider.Initializer.init("app-1", "user-1", "token", true);
        fyber.askForOffers(results::add);
        TestApp.await("the offers answer", () -> results.size() == 1);
        assertEquals(VideoOffersResultListener.VideoOffersResult.AVAILABLE, results.get(0));
        assertTrue(fyber.getAdsAvailable());

        assertTrue(fyber.playVideoAdWithListener(results::add));
        // Robolectric records started activities instead of launching them, so each step is built
        // from the recorded intent.
        Intent trampoline = shadowOf(main).getNextStartedActivity();
        FyberSDKActivity screen = Robolectric.buildActivity(FyberSDKActivity.class, trampoline).setup().get();
        IntentForResult ad = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RewardedVideoActivity.class.getName(), ad.intent.getComponent().getClassName());
        Activity video = Robolectric.buildActivity(RewardedVideoActivity.class, ad.intent).setup().get();
        // Robolectric does not deliver results on its own, so the video activity's result code and
        // intent are passed to the screen here.
        shadowOf(screen).receiveResult(ad.intent, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());

        TestApp.await("the video answer", () -> results.size() == 2);
        assertEquals(VideoAdsResultListener.VideoAdsResult.FINISHED, results.get(1));
        // The result finishes the trampoline screen, and the played ad is no longer available.
        assertTrue(screen.isFinishing());
        assertFalse(fyber.getAdsAvailable());
    }

    @Test
    public void twoOfferRequestsBeforeAnAnswerEachGetTheirOwn() throws Exception {
        TestApp.start();
        FyberSDKProvider fyber = FyberSDKProvider.INSTANCE();
        List<Object> first = new CopyOnWriteArrayList<>();
        List<Object> second = new CopyOnWriteArrayList<>();
        // From the engine's thread, so both requests are out before the UI thread answers the first
        Thread engine = new Thread(() -> {
            fyber.askForOffers(first::add);
            fyber.askForOffers(second::add);
        });
        engine.start();
        // Joined so both requests have been issued before the wait begins.
        engine.join();
        TestApp.await("an answer to each request", () -> first.size() == 1 && second.size() == 1);
    }
}
