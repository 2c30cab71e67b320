/*
 * Callback interface receiving each MotionEventData through its single method onMotionEvent.
 */
package com.ellelin.mobile.utils.input;

public interface MotionEventListener {
    void onMotionEvent(MotionEventData motionEventData);
}
