/*
 * Drives input through a started MainActivity and its AndroidGlView, then checks the lines that
 * TestApp captures from System.out. A touch, a mapped key and the back button must reach the
 * motion listener registered under ids 11 and 12. Edits in the soft keyboard's text bar and the OK
 * press must reach the text listener under ids 21 and 22. Both listeners are added on the handle
 * from link before any input is dispatched, so each event finds them.
 */
package com.fenvavel.klondike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.ellelin.mobile.android.AndroidGlView;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.R;
import com.ellelin.mobile.api.interaction.AndroidUserInteractionApiProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Touch, keys and back reach the engine's motion listener; the soft keyboard's bar sends text. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {

    @Test
    public void touchKeysBackAndTextReachEngine() {
        MainActivity activity = TestApp.start().get();
        AndroidGlView view = BaseActivity.getViewOf(activity);
        int handle = AndroidUserInteractionApiProtocol.link();
        AndroidUserInteractionApiProtocol.addMotionEventListener(handle, 11, 12);
        AndroidUserInteractionApiProtocol.addTextInputListener(handle, 21, 22);

        long now = SystemClock.uptimeMillis();
        // awaitLine only checks that the text is contained in the output, so the expected string
        // can stop short of the whole printed event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 50, 0));
        TestApp.awaitLine("MotionEventListener_onMotionEvent(11, 12, 56:0000000000000000002800000032");
        // true means the activity consumed DPAD_LEFT as a mapped key, unlike back on the view
        // below.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        // Back is not a mapped key: it goes to the back dispatcher, which tells the engine.
        assertFalse(view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Pressed key 37 (left), then the back button, as MotionEventData of their types.
        TestApp.awaitLine("(11, 12, 41:000000000007000000000000000000000000000000000000000000000000000000000025");
        // Each event is awaited on its own, and awaitLine does not check the order in which the
        // two were printed.
        TestApp.awaitLine("(11, 12, 41:000000000006");

        AndroidUserInteractionApiProtocol.startTextInput(handle, "ab", false);
        // Runs the main-looper tasks posted by startTextInput before the insets are sent to the
        // root.
        ShadowLooper.idleMainLooper();
        FrameLayout root = (FrameLayout) view.getParent();
        // Insets that mark the IME as visible are what the next assertion expects to show the
        // bar's parent.
        root.dispatchApplyWindowInsets(new WindowInsets.Builder().setVisible(WindowInsets.Type.ime(), true).build());
        View bar = activity.findViewById(R.id.edit_text_query);
        assertEquals(View.VISIBLE, ((View) bar.getParent()).getVisibility());
        ((EditText) bar).append("c");
        TestApp.awaitLine("InputListener_onTextChanged(21, 22, abc)");
        activity.findViewById(R.id.button_ok).performClick();
        // The click's work is run on the main looper before waiting for onFinished.
        ShadowLooper.idleMainLooper();
        TestApp.awaitLine("InputListener_onFinished(21, 22, abc)");
    }
}
