/*
 * Stand-in for com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout (EasySwipeMenuLayout 1.x by
 * guanaj), which no registry serves: a row whose content view can be swiped left to show a menu
 * laid out at its right. The library names its children by attributes; the app's rows have no
 * left menu, and here the first child is the content and the second the right menu. A swipe past
 * 30% of the menu width opens it, anything less closes it; resetStatus closes it. Only the members
 * the app calls.
 */
package com.guanaj.easyswipemenulibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

public class EasySwipeMenuLayout extends ViewGroup {

    /**
     * Fixed here, while the library reads this threshold from its fraction attribute, with 0.3 as
     * the default. With a 200 px menu, letting go at 61 px of scroll opens it and at 60 px closes
     * it.
     */
    private static final float OPEN_FRACTION = 0.3f;

    private View contentView;
    private View rightView;
    private boolean canLeftSwipe = true;

    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private ValueAnimator animator;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
        rightView = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            if (child == contentView) contentWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        // Children that match the parent's height take the row's height.
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (lp.height == LayoutParams.MATCH_PARENT) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (contentView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            int cl = left + lp.leftMargin;
            contentView.layout(cl, top + lp.topMargin, cl + contentView.getMeasuredWidth(), top + lp.topMargin + contentView.getMeasuredHeight());
        }
        if (rightView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) rightView.getLayoutParams();
            int rl = (contentView != null ? contentView.getRight() : getWidth() - getPaddingRight()) + lp.leftMargin;
            rightView.layout(rl, top + lp.topMargin, rl + rightView.getMeasuredWidth(), top + lp.topMargin + rightView.getMeasuredHeight());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    private int rightMenuWidth() {
        return rightView == null ? 0 : rightView.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (animator != null) animator.cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (canLeftSwipe && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the open row's content closes the menu instead of clicking it.
                if (getScrollX() != 0 && contentView != null
                        && ev.getX() + getScrollX() >= contentView.getLeft() && ev.getX() + getScrollX() <= contentView.getRight()
                        && Math.abs(ev.getX() - downX) <= touchSlop) {
                    resetStatus();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canLeftSwipe) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (Math.abs(event.getX() - downX) <= touchSlop) return true;
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                int scroll = (int) (getScrollX() + lastX - event.getX());
                scroll = Math.max(0, Math.min(rightMenuWidth(), scroll));
                scrollTo(scroll, 0);
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                int scrollX = getScrollX();
                smoothScrollTo(scrollX > rightMenuWidth() * OPEN_FRACTION ? rightMenuWidth() : 0);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void smoothScrollTo(int x) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> scrollTo((int) animation.getAnimatedValue(), 0));
        animator.start();
    }

    /**
     * false: the row cannot be swiped left, so its right menu stays hidden.
     */
    public void setCanLeftSwipe(boolean canLeftSwipe) {
        this.canLeftSwipe = canLeftSwipe;
    }

    /**
     * Closes an open menu at once.
     */
    public void resetStatus() {
        // Jumps this row shut at once. The library's resetStatus instead runs a Scroller to close
        // the row it last opened, which it keeps in a static field shared by every instance.
        if (animator != null) animator.cancel();
        scrollTo(0, 0);
    }
}
