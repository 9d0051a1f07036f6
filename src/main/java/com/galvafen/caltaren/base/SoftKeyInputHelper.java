/*
 * Resizes an activity's content view to follow the soft keyboard. assistActivity attaches a
 * global-layout listener to the first child of the window's content frame. On each layout pass the
 * listener compares the bottom edge of the visible frame with the value it saw last. Only when
 * that edge has changed does it set the child's height to the edge, or back to MATCH_PARENT, and
 * request a new layout.
 */
package com.galvafen.caltaren.base;

import com.galvafen.caltaren.R;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * For screens drawn under the status bar, where adjustResize does not work: the content is made
 * as tall as the part of the window the soft keyboard leaves visible.
 */
public class SoftKeyInputHelper {

    private final View childOfContent;
    private final FrameLayout.LayoutParams layoutParams;
    /**
     * Bottom of the visible frame at the last resize. It starts at 0, so the first layout pass
     * always resizes.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new SoftKeyInputHelper(activity);
    }

    private SoftKeyInputHelper(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
        layoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        if (usableHeightNow != usableHeightPrevious) {
            // The root view's height stands for the window height without the keyboard.
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // More than a quarter of the root height hidden counts as a keyboard. With a 2000 px
            // root and a bottom of 1200, the difference of 800 exceeds 500, so the height becomes
            // 1200.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                layoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            childOfContent.requestLayout();
            // Recording the edge only after a resize means later layout passes with an unchanged
            // frame leave the height alone.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
