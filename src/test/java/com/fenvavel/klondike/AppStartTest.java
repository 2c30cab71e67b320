/*
 * Checks app start under Robolectric. TestApp.start builds MainActivity, the test calls its
 * AndroidGlView's GL callbacks by hand, and the engine's printed lines show which NativeApp calls
 * arrived. Lifecycle steps map to engine calls: pause gives onPause, resume gives onUnpause, stop
 * gives onSuspend, restart gives onResume, and doOnPreDestroy gives onStop.
 */
package com.fenvavel.klondike;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.Intent;

import com.ellelin.mobile.android.AndroidGlView;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.NativeApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The app starts, the engine starts on the first surface change, frames and lifecycle reach it. */
    @Test
    public void startsEngineRunsFramesAndForwardsLifecycle() {
        ActivityController<MainActivity> controller = TestApp.start();
        MainActivity activity = controller.get();
        AndroidGlView view = BaseActivity.getViewOf(activity);

        // Robolectric has no GL context, so the callbacks are called directly with null GL objects
        // in order: created, changed, then one frame.
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 720, 1280);
        view.onDrawFrame(null);
        // printed is checked without waiting, so these lines had to be written by the time the
        // three callbacks returned.
        assertTrue(TestApp.printed("vizornative: NativeApp.onCanvasCreated()"));
        assertTrue(TestApp.printed("vizornative: NativeApp.onStart()"));
        assertTrue(TestApp.printed("vizornative: NativeApp.onUpdate()"));
        assertTrue(TestApp.printed("vizornative: NativeApp.onDraw()"));
        assertTrue(TestApp.printed("vizornative: NativeApp.callPerformGc()"));
        assertSame(activity, NativeApp.getActivity());

        controller.pause();
        TestApp.awaitLine("vizornative: NativeApp.onPause()");
        controller.resume();
        TestApp.awaitLine("vizornative: NativeApp.onUnpause()");
        // The controller pauses first and then stops, following the normal lifecycle order; the
        // stop is what produces onSuspend.
        controller.pause().stop();
        TestApp.awaitLine("vizornative: NativeApp.onSuspend()");
        controller.restart();
        TestApp.awaitLine("vizornative: NativeApp.onResume()");
        // doOnPreDestroy is called directly instead of destroying the activity through the
        // controller.
        activity.doOnPreDestroy();
        TestApp.awaitLine("vizornative: NativeApp.onStop()");
    }

    /** A second MainActivity hands its intent to the running one and finishes. */
    @Test
    public void secondLaunchHandsIntentOverAndFinishes() {
        MainActivity first = TestApp.start().get();
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("push", "payload");

        // Only create runs for the second activity, and that is enough for it to hand over its
        // intent and finish.
        MainActivity second = Robolectric.buildActivity(MainActivity.class, intent).create().get();

        assertTrue(second.isFinishing());
        // assertSame checks that the first activity holds this exact Intent object.
        assertSame(intent, first.getIntent());
        assertFalse(first.isFinishing());
    }

    /** A memory warning reaches the engine on the GL thread. */
    @Test
    public void lowMemoryReachesEngine() {
        MainActivity activity = TestApp.start().get();

        // TRIM_MEMORY_RUNNING_LOW sent to the Application is what the engine sees as onLowMemory.
        activity.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);

        TestApp.awaitLine("vizornative: NativeApp.onLowMemory()");
    }
}
