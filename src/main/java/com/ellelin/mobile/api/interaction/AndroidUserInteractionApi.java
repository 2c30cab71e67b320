/*
 * Process-wide singleton that implements UserInteractionApiProtocol by routing text input to the
 * Android soft keyboard and motion events to one registered listener. initialize must run before
 * any accessor returns non-null, and it also registers a supplier with
 * AndroidUserInteractionApiProtocol so that bridge can fetch the current instance. Text listeners
 * are kept by the keyboard, while the motion listener is held in a single field here.
 */
package com.ellelin.mobile.api.interaction;

import android.app.Activity;

import com.ellelin.mobile.android.NativeApp;
import com.ellelin.mobile.android.keyboard.AndroidSoftKeyboard;
import com.ellelin.mobile.utils.input.InputListener;
import com.ellelin.mobile.utils.input.MotionEventData;
import com.ellelin.mobile.utils.input.MotionEventListener;


public class AndroidUserInteractionApi implements UserInteractionApiProtocol {

    /**
     * Stays null until initialize runs, so getInstance and getProtocolInstance return null before
     * then.
     */
    private static AndroidUserInteractionApi instance = null;

    private final AndroidSoftKeyboard softKeyboard;

    /**
     * Only one motion listener is held, so adding another replaces the previous one rather than
     * adding to a list.
     */
    private MotionEventListener motionEventListener;

    public static UserInteractionApiProtocol getProtocolInstance() {
        return AndroidUserInteractionApi.getInstanceForProtocol();
    }

    public static AndroidUserInteractionApi getInstance() {
        return AndroidUserInteractionApi.instance;
    }

    /**
     * Each call replaces the previous instance. It then hands the protocol bridge a supplier
     * that returns the current instance.
     */
    public static void initialize(Activity activity) {
        instance = new AndroidUserInteractionApi(activity);

        // Handles already linked in the protocol bridge keep whichever instance the supplier
        // returned at link time.
        AndroidUserInteractionApiProtocol.initialize(AndroidUserInteractionApi::getInstanceForProtocol);
    }

    private static UserInteractionApiProtocol getInstanceForProtocol() {
        return AndroidUserInteractionApi.instance;
    }

    /**
     * The keyboard is fetched from NativeApp once, at construction, and reused for every
     * text-input call.
     */
    public AndroidUserInteractionApi(Activity activity) {
        this.softKeyboard = NativeApp.getSoftKeyboard();
    }

    @Override
    public void addMotionEventListener(MotionEventListener listener) {
        this.motionEventListener = listener;
    }

    @Override
    public void addTextInputListener(InputListener listener) {
        this.softKeyboard.addListener(listener);
    }

    @Override
    public void finishTextInput() {
        this.softKeyboard.hide();
    }

    /**
     * Events that arrive while no listener is set are dropped.
     */
    public void onMotionEvent(MotionEventData data) {
        if (this.motionEventListener != null) {
            this.motionEventListener.onMotionEvent(data);
        }
    }

    @Override
    public void removeMotionEventListener(MotionEventListener listener) {
        // Clears the field only if the argument equals the current listener, so removing a
        // different or stale listener leaves the current one in place. Because the native
        // wrapper's equals compares pointer pairs, a newly built wrapper still matches the stored
        // one.
        if (listener.equals(this.motionEventListener)) {
            this.motionEventListener = null;
        }
    }

    @Override
    public void removeTextInputListener(InputListener listener) {
        this.softKeyboard.removeListener(listener);
    }

    @Override
    public void startTextInput(String initialText, boolean multiLine) {
        this.softKeyboard.show(initialText, multiLine);
    }
}
