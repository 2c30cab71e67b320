/*
 * Entry point for text input through the system soft keyboard: init adds a hidden input bar to the
 * activity's root layout and builds a SoftKeyboardController around it. show and hide forward to
 * that controller, which reports typed text back to this object as an InputListener, and those
 * callbacks are passed on to every registered listener. init must run first; until then show and
 * hide do nothing and isActive is false.
 */
package com.ellelin.mobile.android.keyboard;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsControllerCompat;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.utils.ListenerList;
import com.ellelin.mobile.utils.input.InputListener;

public final class AndroidSoftKeyboard implements InputListener {

    @NonNull
    private final ListenerList<InputListener> listeners = new ListenerList<>();

    /**
     * Null until init, which is why show, hide and isActive check it.
     */
    private SoftKeyboardController softKeyboardController;

    public void addListener(final InputListener listener) {
        listeners.add(listener);
    }

    public void hide() {
        if (softKeyboardController != null) {
            softKeyboardController.hide();
        }
    }

    public void init(@NonNull final FrameLayout rootLayout, @NonNull final BaseActivity activity) {
        final KeyboardInputView keyboardInputView = new KeyboardInputView(activity);

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
        );
        keyboardInputView.setLayoutParams(layoutParams);

        // Starts hidden; the controller makes it visible only while the IME is shown and input is
        // active.
        keyboardInputView.setVisibility(View.GONE);

        rootLayout.addView(keyboardInputView);

        final Window window = activity.getWindow();

        final View view = activity.getWindow().getDecorView();
        final WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(window, view);

        softKeyboardController = new SoftKeyboardController(rootLayout, keyboardInputView, windowInsetsController, activity);
    }

    public boolean isActive() {
        return (softKeyboardController != null) && softKeyboardController.isActive();
    }

    @Override
    public void onFinished(final String result) {
        for (InputListener listener : listeners) {
            listener.onFinished(result);
        }
    }

    @Override
    public void onTextChanged(final String text) {
        for (InputListener listener : listeners) {
            listener.onTextChanged(text);
        }
    }

    public void removeListener(final InputListener listener) {
        listeners.remove(listener);
    }

    /**
     * Passes itself as the InputListener, so onTextChanged and onFinished from the input bar
     * arrive here.
     */
    public void show(final String text, final boolean isMultiline) {
        if (softKeyboardController != null) {
            softKeyboardController.show(text, isMultiline, this);
        }
    }
}
