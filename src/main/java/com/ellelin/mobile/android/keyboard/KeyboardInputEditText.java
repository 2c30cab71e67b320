/*
 * Edit field for the soft keyboard bar that turns Done, Enter and Back into a close request to its
 * Listener. show sets the line mode and the listener and takes focus; hide drops the listener and
 * gives up focus, so key events after hide reach no one. In single-line mode Enter and Back both
 * close; in multiline mode only Back does, leaving Enter to insert new lines.
 */
package com.ellelin.mobile.android.keyboard;

import android.content.Context;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import unnamed.Logger2;

public final class KeyboardInputEditText extends AppCompatEditText implements TextView.OnEditorActionListener {

    @Nullable private Listener listener = null;
    private boolean isMultiline = false;

    public KeyboardInputEditText(@NonNull final Context context) {
        this(context, null);
    }

    public KeyboardInputEditText(@NonNull final Context context,
                                 @Nullable final AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public KeyboardInputEditText(@NonNull final Context context,
                                 @Nullable final AttributeSet attrs,
                                 final int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private void initView() {
        setOnEditorActionListener(this);
    }

    /**
     * Focusability is switched off so the field cannot be refocused; show switches it back on
     * before requesting focus.
     */
    public void hide() {
        listener = null;
        clearFocus();
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // Done reports a close with the text kept, but returns false, so the view's default Done
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (listener != null) listener.onClose(true);
            return false;
        }
        return false;
    }

    @Override
    public void onInitializeAccessibilityEvent(final AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(KeyboardInputEditText.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(KeyboardInputEditText.class.getName());
    }

    /**
     * Runs before the IME sees the key, so Back closes the bar instead of only dismissing the
     * keyboard; returning true consumes the key.
     */
    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (isMultiline && keyCode == KeyEvent.KEYCODE_BACK) {
                if (listener != null) listener.onClose(true);
                return true;
            } else if (!isMultiline && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK)) {
                if (listener != null) listener.onClose(true);
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Same rules as onKeyPreIme, applied to key-up events that were not taken before the IME.
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (isMultiline && keyCode == KeyEvent.KEYCODE_BACK) {
                if (listener != null) listener.onClose(true);
                return true;
            } else if (!isMultiline && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK)) {
                if (listener != null) listener.onClose(true);
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        // Marquee is refused and only logged; every other mode goes to the superclass.
        if (ellipsize == TextUtils.TruncateAt.MARQUEE) {
            Logger2.log("[SoftKeyboard] InvisibleTextView can't use the ellipsize mode TextUtils.TruncateAt.MARQUEE");
        } else {
            super.setEllipsize(ellipsize);
        }
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);

        // Disabling the field counts as finishing with the text kept.
        if (!enabled && listener != null) {
            listener.onClose(true);
        }
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        super.setText(text, type);

        // Moves the caret to the end of the new text; for example, setting "abc" leaves it at
        // index 3.
        Selection.setSelection(getText(),text.length());
    }

    public void show(final boolean isMultiline, @NonNull final Listener listener) {
        this.listener = listener;
        this.isMultiline = isMultiline;

        if (isMultiline) {
            // Flags are ORed into the existing options and are not cleared here, so flags set by
            // an earlier show stay set. No extract UI and no fullscreen keep the IME from covering
            // the app with its own editor.
            setImeOptions(getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            // At most two lines are visible; longer text scrolls vertically.
            setMaxLines(2);
            setVerticalScrollBarEnabled(true);
        } else {
            setImeOptions(getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
            setInputType(EditorInfo.TYPE_CLASS_TEXT);
            setSingleLine();
        }

        // Restores the focusability that hide removed, since requestFocus fails on an unfocusable
        // view.
        setFocusable(true);
        setFocusableInTouchMode(true);

        requestFocus();
    }

    /**
     * saveResult true means the text should be delivered; every call in this class passes true.
     */
    public interface Listener {
        void onClose(boolean saveResult);
    }
}
