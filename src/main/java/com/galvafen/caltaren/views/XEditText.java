package com.galvafen.caltaren.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * EditText with listener forms the screens use: text changes, focus changes, a paste that the
 * listener takes over, and the soft keyboard showing or hiding (with its height), which is worked
 * out from the visible part of the window.
 */
public class XEditText extends AppCompatEditText {

    private OnXTextChangeListener xTextChangeListener;
    private OnXFocusChangeListener xFocusChangeListener;
    private OnPasteListener pasteListener;
    private KeyboardLayoutListener keyboardListener;

    private boolean keyboardActive;
    private int keyboardHeight;
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = this::checkKeyboard;

    public XEditText(Context context) {
        this(context, null);
    }

    public XEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.editTextStyle);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (xTextChangeListener != null) xTextChangeListener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (xTextChangeListener != null) xTextChangeListener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (xTextChangeListener != null) xTextChangeListener.afterTextChanged(s);
            }
        });
        setOnFocusChangeListener((v, hasFocus) -> {
            if (xFocusChangeListener != null) xFocusChangeListener.onFocusChange(v, hasFocus);
        });
    }

    /**
     * The text without leading and trailing white space.
     */
    public String getTextTrimmed() {
        Editable text = getText();
        return text == null ? "" : text.toString().trim();
    }

    /**
     * Sets the text and puts the cursor after it.
     */
    public void setTextEx(CharSequence text) {
        setText(text);
        Editable editable = getText();
        if (editable != null) setSelection(editable.length());
    }

    public void setOnXTextChangeListener(OnXTextChangeListener listener) {
        this.xTextChangeListener = listener;
    }

    public void setOnXFocusChangeListener(OnXFocusChangeListener listener) {
        this.xFocusChangeListener = listener;
    }

    /**
     * With a listener set, a paste hands the clipboard text to it instead of inserting it.
     */
    public void setOnPasteListener(OnPasteListener listener) {
        this.pasteListener = listener;
    }

    public void setKeyboardListener(KeyboardLayoutListener listener) {
        this.keyboardListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste && pasteListener != null) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence text = clip.getItemAt(0).coerceToText(getContext());
                pasteListener.onPaste(text == null ? "" : text.toString());
            }
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        super.onDetachedFromWindow();
    }

    /**
     * The keyboard takes the bottom of the screen that the window cannot show; more than a fifth
     * of the screen counts as a keyboard. A keyboard coming up is reported by the field that has
     * focus; its going down by the field that reported it coming up.
     */
    private void checkKeyboard() {
        if (keyboardListener == null || (!hasFocus() && !keyboardActive)) return;
        View root = getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int height = screenHeight - visible.bottom;
        boolean active = height > screenHeight / 5;
        if (!active) height = 0;
        if (active != keyboardActive || height != keyboardHeight) {
            keyboardActive = active;
            keyboardHeight = height;
            keyboardListener.onKeyboardStateChanged(active, height);
        }
    }

    public interface OnXTextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    public interface OnXFocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    public interface OnPasteListener {
        void onPaste(String text);
    }

    public interface KeyboardLayoutListener {
        void onKeyboardStateChanged(boolean isActive, int keyboardHeight);
    }
}
