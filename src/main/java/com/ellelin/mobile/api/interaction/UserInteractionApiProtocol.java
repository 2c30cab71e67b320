/*
 * Listeners come in add and remove pairs, one pair for motion events and one for text input;
 * startTextInput takes the starting text and whether input may span several lines, and
 * finishTextInput is its counterpart.
 */
package com.ellelin.mobile.api.interaction;

import com.ellelin.mobile.utils.input.InputListener;
import com.ellelin.mobile.utils.input.MotionEventListener;

/**
 * Touch, key and text input the engine receives through AndroidUserInteractionApiProtocol.
 */
public interface UserInteractionApiProtocol {
    void addMotionEventListener(MotionEventListener listener);

    void addTextInputListener(InputListener listener);

    void finishTextInput();

    void removeMotionEventListener(MotionEventListener listener);

    void removeTextInputListener(InputListener listener);

    void startTextInput(String initialText, boolean multiLine);
}
