package com.ellelin.mobile.utils.input;

/**
 * Text input events of the soft keyboard.
 */
public interface InputListener {
    void onFinished(String text);

    void onTextChanged(String text);
}
