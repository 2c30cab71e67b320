/*
 * Horizontal input bar holding the edit field and an OK button, inflated from a layout. show loads
 * the starting text and registers the bar as text watcher and as the field's close listener. Text
 * changes go out to the InputListener with emoji-like characters removed. A close from the field
 * or from OK goes to the controller's Listener, which calls hide to deliver or drop the final
 * text.
 */
package com.ellelin.mobile.android.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.ellelin.mobile.android.R;
import com.ellelin.mobile.utils.input.InputListener;

public final class KeyboardInputView extends LinearLayoutCompat implements TextWatcher, KeyboardInputEditText.Listener {

    private KeyboardInputEditText edtQuery;

    @Nullable private InputListener inputListener = null;
    private Listener listener = null;

    public KeyboardInputView(@NonNull final Context context) {
        this(context, null);
    }

    public KeyboardInputView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardInputView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleRes) {
        super(context, attrs, defStyleRes);

        initView(context);
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // do nothing
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // do nothing
    }

    /**
     * Converts dp to pixels using the display density; for example, 8 dp at a density of 2.0 gives
     * 16 px.
     */
    private float dpToPx(final float dp) {
        Resources r = getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    public KeyboardInputEditText getEdtQuery() {
        return edtQuery;
    }

    /**
     * The watcher is removed, so text changes after hide are not reported. The final text is sent
     * unfiltered, unlike onTextChanged, and a null Editable becomes an empty string. Both
     * listeners are then cleared, so later closes and text changes reach no one.
     */
    public void hide(boolean saveEnteredText) {
        edtQuery.hide();
        edtQuery.removeTextChangedListener(this);
        if (saveEnteredText && inputListener != null) {
            final Editable editable = edtQuery.getText();

            final String text = editable != null ? editable.toString() : "";

            inputListener.onFinished(text);
        }

        this.listener = null;
        this.inputListener = null;
    }

    /**
     * Keeps each UTF-16 char whose type is neither SURROGATE nor OTHER_SYMBOL. Both halves of a
     * supplementary-plane emoji are dropped, so "hi" followed by such an emoji becomes "hi", and
     * BMP symbols such as U+2605 are dropped as well.
     */
    private String filterEmoji(CharSequence text) {
        String filteredString = "";
        for (int i = 0; i < text.length(); i++) {
            final int type = Character.getType(text.charAt(i));
            if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                filteredString += text.charAt(i);
            }
        }
        return filteredString;
    }

    private void handleOkClick(final View view) {
        onClose(true);
    }

    private void initView(@NonNull final Context context) {
        setOrientation(LinearLayoutCompat.HORIZONTAL);
        
        View.inflate(context, R.layout.view_keyboard_input, this);
        
        setBackgroundColor(Color.WHITE);

        setGravity(Gravity.CENTER_VERTICAL);

        final int padding = (int) dpToPx(8);

        setPadding(padding, padding, padding, padding);

        edtQuery = findViewById(R.id.edit_text_query);

        findViewById(R.id.button_ok).setOnClickListener(v -> handleOkClick(v));
    }

    @Override
    public void onClose(final boolean saveResult) {
        if (listener != null) {
            listener.onClose(saveResult);
        }
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        final String text = filterEmoji(s);
        if (inputListener != null) inputListener.onTextChanged(text);
    }

    /**
     * edtQuery.show installs this view as the field's listener; the watcher is detached around
     * setText so the starting text is not reported as a change.
     */
    public void show(final String text, final boolean isMultiline, @NonNull final InputListener inputListener, @NonNull final Listener listener) {
        edtQuery.show(isMultiline, this);
        edtQuery.removeTextChangedListener(this);
        edtQuery.setText(text);
        edtQuery.addTextChangedListener(this);

        this.inputListener = inputListener;
        this.listener = listener;
    }

    public interface Listener {
        void onClose(boolean saveResult);
    }
}
