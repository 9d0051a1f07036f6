/*
 * Moves a root view up when the soft keyboard would cover a given touch view, and can move it back
 * down when the keyboard hides. On the first keyboard callback it records the root's screen
 * position, its top in the parent and its visible rect; these stay the reference for all later
 * moves. When the keyboard is shown, the overlap between the touch view's bottom and the visible
 * screen bottom becomes the scroll distance. A 500 ms TranslateAnimation shows the move, and then
 * layout() puts the view at its new place. The distance, the isTranslate flag and the target
 * bounds are shared between the keyboard callback and the animation listeners, so a repeated
 * callback with the same overlap lays the view out again instead of animating.
 */
package com.galvafen.caltaren.views;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.wrapper.DensityUtil;

/**
 *
 * <p>
 * rootView 整个界面的ROOT view
 * touchView 点击 完成 按钮的 view
 * <p>
 */

public class XetKeyboardScrollAnimListener implements XEditText.KeyboardLayoutListener {

    private View rootView;
    private View touchView;
    /**
     * Current upward offset in pixels; 0 means the root is at its recorded position.
     */
    private int distance;
    //rootView在屏幕中的位置
    private int[] rootPosition;
    //rootView在父布局中的top
    private int rootTop;
    /**
     * The root is moved back down on keyboard hide only when this is true.
     */
    private boolean isScrollBack = false;
    private Rect rootViewRect;
    /**
     * Becomes true after the first finished upward move, which also fills the target bounds below;
     * reset whenever a new distance is animated or the view scrolls back.
     */
    private boolean isTranslate = false;
    private int targetLeft;
    private int targetTop;
    private int targetRight;
    private int targetBottom;

    public XetKeyboardScrollAnimListener(View rootView, View touchView, boolean isScrollBack) {
        this.rootView = rootView;
        this.touchView = touchView;
        this.isScrollBack = isScrollBack;
    }

    public XetKeyboardScrollAnimListener(View rootView, View touchView) {
        this(rootView, touchView, false);
    }

    public void setScrollBack(boolean scrollBack) {
        isScrollBack = scrollBack;
    }

    /**
     * setFillAfter keeps the shifted drawing until the end callback, which then clears the
     * animation and calls layout(), so the real bounds, and with them touch handling, match what
     * was drawn.
     */
    private void scrollUp(final int distance) {
        TranslateAnimation mTranslateAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, -distance);
        mTranslateAnim.setDuration(500L);
        mTranslateAnim.setFillAfter(true);
        mTranslateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Rect childRect = new Rect();
                rootView.getLocalVisibleRect(childRect);
                rootView.clearAnimation();
                // The new top is the root's recorded screen y minus the distance; for example,
                // with a recorded y of 0 and a distance of 480 the root is laid out with top -480.
                rootView.layout(0, rootPosition[1] - distance, childRect.right, childRect.bottom);
                if (!isTranslate) {
                    isTranslate = true;
                    targetLeft = 0;
                    targetTop = rootPosition[1] - distance;
                    targetRight = childRect.right;
                    targetBottom = childRect.bottom;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootView.startAnimation(mTranslateAnim);
    }

    private void scrollDown(final int distance) {
        TranslateAnimation mTranslateAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, distance);
        mTranslateAnim.setDuration(500L);
        mTranslateAnim.setFillAfter(true);
        mTranslateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.clearAnimation();
                // Restores the root using the top it had in its parent at the first callback, with
                // the width and height of the visible rect recorded then.
                rootView.layout(0, rootTop,
                        rootViewRect.right,
                        rootTop + rootViewRect.bottom);
                Rect childRect = new Rect();
                rootView.getLocalVisibleRect(childRect);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootView.startAnimation(mTranslateAnim);
    }

    @Override
    public void onKeyboardStateChanged(boolean isActive, int keyboardHeight) {
        // These values are captured lazily, only once, so they must be read while the root is
        // still unshifted.
        if (rootPosition == null) {
            rootPosition = new int[2];
            rootView.getLocationOnScreen(rootPosition);
            rootTop = rootView.getTop();
        }
        if (rootViewRect == null) {
            rootViewRect = new Rect();
            rootView.getLocalVisibleRect(rootViewRect);
        }

        Rect rect = new Rect();
        touchView.getLocalVisibleRect(rect);
        int[] location = new int[2];
        touchView.getLocationOnScreen(location);
        // Visible bottom of the screen above the keyboard.
        int screenBottom = DensityUtil.getScreenHeight(BaseApp.getInstance()) - keyboardHeight;

        if (isActive) {
            //当前view的bottom位置
            int viewBottom = location[1] + rect.bottom;
            if (viewBottom <= screenBottom) return; // 有键盘显示时，页面不需要滚动
            int resultDistance = viewBottom - screenBottom;
            if (resultDistance > 0) {
                // A repeated report of the same overlap after a finished move only reapplies the
                // cached bounds, so the view is not animated again from its current offset.
                if (distance == resultDistance && isTranslate) { // 防止多次滚动 出现问题
                    rootView.layout(targetLeft, targetTop, targetRight, targetBottom);
                } else {
                    isTranslate = false;
                    distance = resultDistance;
                    scrollUp(distance);
                }
            }
        } else {
            // scrollDown gets the old distance before the fields are reset, so the next keyboard
            // show starts a fresh upward move.
            if (isScrollBack && distance > 0) {
                scrollDown(distance);
                distance = 0;
                isTranslate = false;
            }
        }
    }
}
