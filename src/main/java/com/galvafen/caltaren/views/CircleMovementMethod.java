/*
 * Tracks one pressed clickable span through a touch gesture. On down, it adds a coloured
 * background span over the range of the span under the finger. On move, it drops the highlight
 * once the finger leaves that span. On up, it clicks only if the finger is still over the same
 * span. clearPressed resets the highlight, the pressed span and the selection together.
 */
package com.galvafen.caltaren.views;

import android.support.annotation.ColorInt;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement for comment texts: the clickable span under the finger is highlighted with the
 * pressed colour while it is held, and clicked when the finger lifts on it. A touch outside any
 * span is not consumed, so the row under the text still gets it.
 */
public class CircleMovementMethod extends LinkMovementMethod {
    private final int pressedBackgroundColor;
    private ClickableSpan pressedSpan;
    private BackgroundColorSpan backgroundSpan;

    public CircleMovementMethod(@ColorInt int pressedBackgroundColor) {
        this.pressedBackgroundColor = pressedBackgroundColor;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpan(widget, buffer, event);
            if (pressedSpan == null) return false;
            backgroundSpan = new BackgroundColorSpan(pressedBackgroundColor);
            buffer.setSpan(backgroundSpan, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return true;
        }
        // After a down that missed every span, the rest of that gesture is not consumed either.
        if (pressedSpan == null) return false;
        if (action == MotionEvent.ACTION_MOVE) {
            if (findSpan(widget, buffer, event) != pressedSpan) clearPressed(buffer);
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            // The span is kept in a local because clearPressed sets pressedSpan to null, and the
            // highlight is removed before onClick runs.
            ClickableSpan span = pressedSpan;
            boolean onSpan = findSpan(widget, buffer, event) == span;
            clearPressed(buffer);
            if (onSpan) span.onClick(widget);
            return true;
        }
        // Any other action, such as a cancel, clears the highlight without clicking.
        clearPressed(buffer);
        return true;
    }

    private void clearPressed(Spannable buffer) {
        if (backgroundSpan != null) buffer.removeSpan(backgroundSpan);
        backgroundSpan = null;
        pressedSpan = null;
        Selection.removeSelection(buffer);
    }

    private ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        // Converts view coordinates to layout coordinates by removing the padding and adding the
        // scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) return null;
        int line = layout.getLineForVertical(y);
        // A touch past the end of a line's text would otherwise map to that line's last offset and
        // could hit a span ending there.
        if (x > layout.getLineWidth(line)) return null;
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
