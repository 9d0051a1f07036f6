/*
 * Stand-in for q.rorbin.badgeview.QBadgeView (BadgeView 1.x by qstumn), which no registry serves:
 * a badge (a filled circle or pill with a number or text, or a plain dot for empty text) drawn over a
 * target view. bindTarget puts the target and the badge into one FrameLayout in the target's place.
 * Only the members the app calls.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class QBadgeView extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();

    private View targetView;
    /**
     * null hides the badge, "" draws a dot, anything else is drawn inside the badge.
     */
    private String badgeText;
    private float badgePadding;
    private float gravityOffsetX;
    private float gravityOffsetY;
    private int badgeGravity = Gravity.END | Gravity.TOP;

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(0xffe84e40);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp2px(11));
        badgePadding = dp2px(5);
        gravityOffsetX = dp2px(1);
        gravityOffsetY = dp2px(1);
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * Wraps target in a FrameLayout that takes its place and layout params, and puts this badge on
     * top of it, covering the same area.
     */
    public void bindTarget(View target) {
        if (target == null) throw new IllegalStateException("targetView can not be null");
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(this);
        ViewParent targetParent = target.getParent();
        if (targetParent instanceof ViewGroup) {
            ViewGroup targetContainer = (ViewGroup) targetParent;
            int index = targetContainer.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            targetContainer.removeView(target);
            FrameLayout badgeContainer = new FrameLayout(getContext());
            // Siblings of a RelativeLayout place themselves by the target's id.
            if (targetContainer instanceof RelativeLayout) badgeContainer.setId(target.getId());
            targetContainer.addView(badgeContainer, index, targetParams);
            badgeContainer.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            badgeContainer.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        targetView = target;
    }

    public void setBadgeNumber(int badgeNumber) {
        // A negative number is drawn here as its digits (-3 shows "-3"); the library instead draws
        // a plain dot for any number below zero, and hides the badge only for 0.
        badgeText = badgeNumber == 0 ? null : badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
        invalidate();
    }

    public void setBadgeText(String badgeText) {
        this.badgeText = badgeText;
        invalidate();
    }

    public void setBadgeBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setBadgeTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? sp2px(size) : size);
        invalidate();
    }

    public void setBadgePadding(float padding, boolean isDpValue) {
        badgePadding = isDpValue ? dp2px(padding) : padding;
        invalidate();
    }

    public void setBadgeGravity(int gravity) {
        // Any gravity is accepted here and drawn by its horizontal and vertical parts alone. The
        // library throws IllegalStateException for a gravity outside the combinations of start,
        // end, center, top and bottom that it supports.
        badgeGravity = gravity;
        invalidate();
    }

    public void setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        gravityOffsetX = isDpValue ? dp2px(offsetX) : offsetX;
        gravityOffsetY = isDpValue ? dp2px(offsetY) : offsetY;
        invalidate();
    }

    /**
     * Hides the badge; the library's animated hide (an explosion) is a plain hide here.
     */
    public void hide(boolean animate) {
        badgeText = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeText == null || targetView == null) return;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float height;
        float width;
        if (TextUtils.isEmpty(badgeText)) {
            height = width = badgePadding * 2;
        } else {
            height = textHeight + badgePadding;
            width = Math.max(height, textPaint.measureText(badgeText) + badgePadding * 2);
        }
        int absGravity = Gravity.getAbsoluteGravity(badgeGravity, getLayoutDirection());
        float left;
        switch (absGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                left = gravityOffsetX;
                break;
            case Gravity.CENTER_HORIZONTAL:
                left = (getWidth() - width) / 2f;
                break;
            default:
                left = getWidth() - gravityOffsetX - width;
        }
        float top;
        switch (badgeGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                top = gravityOffsetY;
                break;
            case Gravity.CENTER_VERTICAL:
                top = (getHeight() - height) / 2f;
                break;
            default:
                top = getHeight() - gravityOffsetY - height;
        }
        badgeRect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(badgeRect, height / 2f, height / 2f, backgroundPaint);
        if (!TextUtils.isEmpty(badgeText)) {
            float baseline = badgeRect.centerY() - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(badgeText, badgeRect.centerX(), baseline, textPaint);
        }
    }
}
