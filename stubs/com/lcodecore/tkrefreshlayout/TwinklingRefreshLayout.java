/*
 * Stand-in for com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout (TwinklingRefreshLayout 1.x by
 * lcodecorex), which no registry serves. A layout around one scrolling child: when the child is at
 * its top and the finger pulls down, the child follows the finger (damped, up to the header's
 * height) and the header view above it gets onPullingDown; on release the child springs back while
 * the header gets onPullReleasing, then reset. The app uses it only in pure scroll mode (bounce with
 * header callbacks, no refresh), so that is what this stand-in does. Only the members the app calls.
 */
package com.lcodecore.tkrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    /**
     * Pull height of pure scroll mode (the library's default over-scroll height, 60dp).
     */
    private static final int OVER_SCROLL_HEIGHT_DP = 60;

    private final FrameLayout headLayout;
    private IHeaderView headerView;
    private View childView;
    private float headHeight;
    private float maxHeadHeight;

    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private float offset;
    private ValueAnimator backAnimator;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headHeight = OVER_SCROLL_HEIGHT_DP * context.getResources().getDisplayMetrics().density;
        maxHeadHeight = headHeight;
        headLayout = new FrameLayout(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        childView = getChildAt(0);
        addView(headLayout, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setHeaderView(IHeaderView headerView) {
        if (headerView == null) return;
        headLayout.removeAllViewsInLayout();
        headLayout.addView(headerView.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.headerView = headerView;
    }

    /**
     * Pull only bounces: no refresh runs and the header gets the pull callbacks.
     */
    public void setPureScrollModeOn() {
        headHeight = OVER_SCROLL_HEIGHT_DP * getResources().getDisplayMetrics().density;
        maxHeadHeight = headHeight;
    }

    private boolean childCanScrollUp() {
        return childView != null && childView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !childCanScrollUp()) {
                    dragging = true;
                    downY = ev.getY();
                    if (backAnimator != null) backAnimator.cancel();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (event.getY() - downY > touchSlop && !childCanScrollUp()) {
                        dragging = true;
                        downY = event.getY();
                    } else {
                        return true;
                    }
                }
                float dy = Math.max(0, event.getY() - downY);
                // Damped: the child moves less the further it is pulled, never past maxHeadHeight.
                float moved = (float) (maxHeadHeight * (1 - Math.exp(-dy / (maxHeadHeight * 2))));
                setOffset(moved);
                if (headerView != null) headerView.onPullingDown(offset / headHeight, maxHeadHeight, headHeight);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    animateBack();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void setOffset(float value) {
        offset = value;
        if (childView != null) childView.setTranslationY(value);
        ViewGroup.LayoutParams lp = headLayout.getLayoutParams();
        lp.height = (int) value;
        headLayout.setLayoutParams(lp);
    }

    private void animateBack() {
        backAnimator = ValueAnimator.ofFloat(offset, 0);
        backAnimator.setDuration((long) (300 * offset / maxHeadHeight) + 1);
        backAnimator.setInterpolator(new DecelerateInterpolator());
        backAnimator.addUpdateListener(animation -> {
            setOffset((float) animation.getAnimatedValue());
            if (headerView != null) headerView.onPullReleasing(offset / headHeight, maxHeadHeight, headHeight);
            if (offset == 0 && headerView != null) headerView.reset();
        });
        backAnimator.start();
    }
}
