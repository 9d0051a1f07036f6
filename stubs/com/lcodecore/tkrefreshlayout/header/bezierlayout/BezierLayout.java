/*
 * Stand-in for com.lcodecore.tkrefreshlayout.header.bezierlayout.BezierLayout (TwinklingRefreshLayout
 * 1.x by lcodecorex), which no registry serves: a header that fills its area with a background colour
 * and draws a wave (a quadratic Bezier bulge) whose depth follows the pull fraction.
 */
package com.lcodecore.tkrefreshlayout.header.bezierlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.IHeaderView;

public class BezierLayout extends FrameLayout implements IHeaderView {

    private static final int BACK_COLOR = 0xff0288d1;
    private static final int WAVE_COLOR = 0xffffffff;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float waveFraction;

    public BezierLayout(Context context) {
        this(context, null);
    }

    public BezierLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(BACK_COLOR);
        wavePaint.setColor(WAVE_COLOR);
        wavePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        waveFraction = Math.min(1f, fraction);
        invalidate();
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        waveFraction = Math.min(1f, fraction);
        invalidate();
    }

    @Override
    public void reset() {
        waveFraction = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) return;
        // The wave rises from the bottom edge; its crest reaches a third of the height at full pull.
        float crest = h - h / 3f * waveFraction;
        path.reset();
        path.moveTo(0, h);
        path.quadTo(w / 2f, 2 * crest - h, w, h);
        path.close();
        canvas.drawPath(path, wavePaint);
    }
}
