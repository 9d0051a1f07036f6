/*
 * Moves a root view up when the soft keyboard would cover a given touch view, and puts it back
 * when the keyboard closes. The first callback caches the root's screen position and visible rect
 * and the touch view's screen position, and later callbacks reuse those cached values. On open,
 * the overlap between the touch view's bottom and the keyboard top is removed with a translate
 * animation, after which the root is re-laid-out at the shifted position. On close, the cached
 * original bounds are laid out again.
 */
package com.galvafen.caltaren.account;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.views.XEditText;

/**
 *   利用动画实现键盘弹出时的框体上移效果
 */
 class KeyboardScrollAnimListener implements XEditText.KeyboardLayoutListener {

    private View rootView;
    private int rootPosition[];
    private Rect rootViewRect;
    private View touchView;
    private int touchPosition[];

    /**
     * 标志是否曾经发生过 translate
     */
    private boolean isTranslate = false;
    /**
     * 需要translate时的界面移动距离
     */
    private int distance;
    /**
     * Bounds recorded after the first finished upward move, re-applied when a later open callback
     * reports the same distance.
     */
    private int targetLeft, targetTop, targetRight, targetBottom;

    public KeyboardScrollAnimListener(View rootView, View touchView) {
        this.rootView = rootView;
        this.touchView = touchView;
    }

    private void scrollUp(final int distance) {
        // Moves only on Y, from 0 to -distance, over 500 ms.
        TranslateAnimation transAnim = new TranslateAnimation(0, 0, 0, -distance);
        transAnim.setDuration(500);     //设置动画持续时间,毫秒数
        transAnim.setFillAfter(true);   //动画结束后保持效果不恢复
        transAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Rect rootRect = new Rect();
                rootView.getLocalVisibleRect(rootRect);
                // After the animation ends it is cleared and the view is laid out at the shifted
                // top, so the offset lives in layout rather than only in drawing; for example
                // rootPosition[1]=100 and distance=300 give a top of -200.
                rootView.clearAnimation();
                rootView.layout(0, -distance + rootPosition[1], rootRect.right, rootRect.bottom);
                if (!isTranslate) {
                    isTranslate = true;
                    targetLeft = 0;
                    targetTop = -distance + rootPosition[1];
                    targetRight = rootRect.right;
                    targetBottom = rootRect.bottom;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootView.startAnimation(transAnim);
    }

    private void scrollDown() {
        rootView.layout(0, rootPosition[1], rootViewRect.right, rootViewRect.bottom);
    }

    @Override
    public void onKeyboardStateChanged(boolean open, int keyboardHeight) {
        // These positions are read once and kept, so every later callback measures against the
        // layout seen on the first one.
        if (rootPosition == null) {
            rootPosition = new int[2];
            rootView.getLocationOnScreen(rootPosition);
        }
        if (rootViewRect == null) {
            rootViewRect = new Rect();
            rootView.getLocalVisibleRect(rootViewRect);
        }

        if (touchPosition == null) {
            touchPosition = new int[2];
            touchView.getLocationOnScreen(touchPosition);
        }
        Rect rect2 = new Rect();
        touchView.getLocalVisibleRect(rect2);

        int screenHeight = DensityUtil.getScreenHeight(BaseApp.getInstance());
        // For example, a 1920 px screen with an 800 px keyboard gives keyboardTop 1120; a touch
        // view at y 1000 with a visible bottom of 300 ends at 1300, so dis is 180.
        final int keyboardTop = screenHeight - keyboardHeight;

        if (open) {
            final int touchViewBottom = touchPosition[1] + rect2.bottom;
            if (touchViewBottom > keyboardTop) {
                int dis = touchViewBottom - keyboardTop;
                if (dis > 0) {
                    //避免重复回调
                    if (distance == dis && isTranslate) {
                        rootView.layout(targetLeft, targetTop, targetRight, targetBottom);
                    } else {
                        // Clearing isTranslate makes onAnimationEnd record fresh target bounds for
                        // the new distance.
                        isTranslate = false;
                        distance = dis;
                        scrollUp(distance);
                    }
                }
            }
        } else if (distance > 0) {
            scrollDown();
            distance = 0;
            isTranslate = false;
        }
    }
}
