/*
 * Ties the input bar to the IME and to the window insets. show sets the active flag and, on the UI
 * thread, opens the bar and asks for the soft keyboard; the bar becomes visible only when an
 * insets pass sees the IME while input is active. onClose, reached from hide, from the bar or from
 * an IME that went away, clears the flag, hides the keyboard and the bar, and hides the system
 * bars again. The bar's padding follows the insets so it sits above the keyboard and clear of
 * cutouts.
 */
package com.ellelin.mobile.android.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.ellelin.mobile.android.ActivityLifecycleListener;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.utils.input.InputListener;

import java.util.concurrent.atomic.AtomicBoolean;

final class SoftKeyboardController implements OnApplyWindowInsetsListener, KeyboardInputView.Listener {

    /**
     * Set and cleared synchronously before the UI work is posted, so isActive answers right away
     * from any thread.
     */
    @NonNull private final AtomicBoolean isActive = new AtomicBoolean(false);
    @NonNull private final KeyboardInputView keyboardInputView;
    @NonNull private final WindowInsetsControllerCompat windowInsetsController;
    @NonNull private final BaseActivity activity;

    /**
     * The padding the bar had when it was built. Each insets pass adds the insets to these values
     * rather than to the current padding, so the padding does not grow from pass to pass. With a
     * base of 16 px and a 900 px keyboard bottom inset, the bottom padding becomes 916 px.
     */
    private final Rect initialPaddings;

    public SoftKeyboardController(@NonNull final FrameLayout rootLayout,
                                  @NonNull final KeyboardInputView keyboardInputView,
                                  @NonNull final WindowInsetsControllerCompat windowInsetsController,
                                  @NonNull final BaseActivity activity) {
        this.keyboardInputView = keyboardInputView;
        this.windowInsetsController = windowInsetsController;
        this.activity = activity;

        this.initialPaddings = new Rect(
            keyboardInputView.getPaddingLeft(), 
            keyboardInputView.getPaddingTop(), 
            keyboardInputView.getPaddingRight(), 
            keyboardInputView.getPaddingBottom()
        );

        // System bars are hidden again each time the activity resumes.
        activity.addListener(new ActivityLifecycleListener() {
            @Override
            public void onResume() {
                windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
            }
        });

        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, this);
    }

    public void hide() {
        onClose(false);
    }

    public boolean isActive() {
        return isActive.get();
    }

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull final View v, @NonNull final WindowInsetsCompat insets) {
        // The IME went away while input was still active: finish the input.
        if (keyboardInputView.getVisibility() == View.VISIBLE &&
                (!insets.isVisible(WindowInsetsCompat.Type.ime()) && isActive.get())) {
            onClose(true);
        }

        // onClose has already cleared the flag synchronously, so a pass that closes the input also
        // hides the bar here.
        if (insets.isVisible(WindowInsetsCompat.Type.ime()) && isActive.get()) {
            keyboardInputView.setVisibility(View.VISIBLE);
        } else {
            keyboardInputView.setVisibility(View.GONE);
        }

        final Insets typeInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout() | WindowInsetsCompat.Type.ime());

        keyboardInputView.setPadding(
                typeInsets.left + initialPaddings.left,
                keyboardInputView.getPaddingTop(),
                typeInsets.right + initialPaddings.right,
                typeInsets.bottom + initialPaddings.bottom
        );

        return insets;
    }

    @Override
    public void onClose(final boolean saveResult) {
        isActive.set(false);

        // UI changes are posted to the UI thread. Hiding the bar can deliver the final text to the
        // InputListener before window focus is restored and the system bars are hidden.
        activity.runOnUiThread(() -> {
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(keyboardInputView.getEdtQuery().getWindowToken(), 0);

            keyboardInputView.hide(saveResult);

            activity.getWindow().setLocalFocus(true,true);

            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
        });
    }

    public void show(final String text, final boolean isMultiline, @NonNull final InputListener inputListener) {
        isActive.set(true);

        activity.runOnUiThread(() -> {
            keyboardInputView.show(text, isMultiline, inputListener, this);

            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.showSoftInput(keyboardInputView.getEdtQuery(), 0);
        });
    }
}
