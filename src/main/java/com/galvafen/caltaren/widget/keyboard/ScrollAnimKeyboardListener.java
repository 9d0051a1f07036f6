/*
 * Keyboard listener that lifts rootView with a translate animation when the keyboard would cover
 * touchView. If isScrollBack is set, it clears the animation on close. Subclasses still implement
 * onSend.
 */
package com.galvafen.caltaren.widget.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * 键盘弹出时，输入框自动被遮挡 需要往上滚动
 */

public abstract class ScrollAnimKeyboardListener implements FloatEditKeyboardWrapper.OnFloatKeyboardListener {
    protected View rootView;
    private View touchView;
    private boolean isScrollBack; //键盘收起后，是否返回原位

    public ScrollAnimKeyboardListener(View rootView, View touchView) {
        this(rootView, touchView, true);
    }

    public ScrollAnimKeyboardListener(View rootView, View touchView, boolean isScrollBack) {
        this.rootView = rootView;
        this.touchView = touchView;
        this.isScrollBack = isScrollBack;
    }

    public void setScrollBack(boolean scrollBack) {
        isScrollBack = scrollBack;
    }

    @Override
    public void onShow(boolean isOpen, int height) {
        Rect r = new Rect();
        touchView.getLocalVisibleRect(r);
        int[] position = new int[2];
        touchView.getLocationOnScreen(position);
        if (isOpen) {
            if (height < position[1]) {
                // Example: height 1000 and touchView at screen y 1200 with visible height 100 give
                // 1200 + 50 - 1000 = 250, so rootView moves up 250 px.
                int offset = (position[1] + (r.bottom - r.top) / 2 - height); //间距 输入框高度一半的时候开始滚动
                if (offset > 0) {
                    scrollUp(offset);
                }
            }
        } else {
            if (isScrollBack) {
                reset();
            }
        }
    }

    private void scrollUp(int y) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, - y);
        translateAnimation.setDuration(100); //动画时间
        // fillAfter holds the end position until reset, so clearAnimation alone returns the view.
        translateAnimation.setFillAfter(true);
        rootView.startAnimation(translateAnimation);
    }

    private void reset() {
        rootView.clearAnimation();
    }
}
