/*
 * Variant that positions rootView against the keyboard height using touchView's bottom edge,
 * corrected for the status bar. A positive offset scrolls rootView's content with scrollBy, and a
 * zero or negative one runs a held translate animation. On close with isScrollBack, the
 * animation is cleared and the scrolled content is moved back.
 */
package com.galvafen.caltaren.widget.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.galvafen.caltaren.base.BaseApp;

/**
 * 键盘弹出时，输入框自动被遮挡 需要往上滚动
 */

public abstract class ScrollAnimKeyboardListener2 implements FloatEditKeyboardWrapper.OnFloatKeyboardListener {
    protected View rootView;
    private View touchView;
    private boolean isScrollBack; //键盘收起后，是否返回原位
    private int scrolledY;

    public ScrollAnimKeyboardListener2(View rootView, View touchView) {
        this(rootView, touchView, true);
    }

    public ScrollAnimKeyboardListener2(View rootView, View touchView, boolean isScrollBack) {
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
        int touchHeight = touchView.getHeight();
        int statusBarHeight = getStatusBarHeight(BaseApp.getInstance());
        if (isOpen) {
            // Example: height 1000, touchView top at screen y 1200, touch height 100 and status
            // bar 60 give 1000 - (1200 + 100 - 60) = -240, so translate moves rootView up 240 px.
            // With touchView at y 800 the offset is 1000 - 840 = 160, and the content is scrolled
            // by -160.
            int offset = height - (position[1] + touchHeight - statusBarHeight);
            if (offset > 0) {
                scroll(offset);
            } else {
                translate(offset);
            }
        } else {
            if (isScrollBack) {
                reset();
            }
        }
    }

    private void translate(int y) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, y);
        translateAnimation.setDuration(100); //动画时间
        translateAnimation.setFillAfter(true);
        rootView.startAnimation(translateAnimation);
    }

    private void scroll(int y) {
        int[] before = new int[2];
        touchView.getLocationOnScreen(before);
        rootView.scrollBy(0, - y);
        int[] after = new int[2];
        touchView.getLocationOnScreen(after);
        // A list at its edge scrolls less than asked, so only the distance moved is undone.
        scrolledY += after[1] - before[1];
    }

    private void reset() {
        rootView.clearAnimation();
        rootView.scrollBy(0, scrolledY);
        scrolledY = 0;
    }

    public static int getStatusBarHeight(Context context) {
        //获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }


}
