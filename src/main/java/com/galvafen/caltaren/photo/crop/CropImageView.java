/*
 * Shows a bitmap in a square view that the user can pan and pinch-zoom by editing one image
 * Matrix, and hands the gesture math to whichever BaseCropMode is active. Touch events go first to
 * the mode, then to a GestureDetector whose scroll callback forwards to the mode, then to a
 * ScaleGestureDetector whose scale callback also forwards to it. A Handler passes delayed
 * animation messages to the current mode, and every layout call goes through the mode so it can
 * shrink the view's bounds. All three modes share the same detectors, handler and Matrix, so init
 * must create those before the modes.
 */
package com.galvafen.caltaren.photo.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.galvafen.caltaren.photo.crop.mode.BaseCropMode;
import com.galvafen.caltaren.photo.crop.mode.CropMode;
import com.galvafen.caltaren.photo.crop.mode.FillMode;
import com.galvafen.caltaren.photo.crop.mode.PaddingMode;

import java.lang.reflect.Field;

/**
 * Description  : 裁剪操作托管类
 */
public class CropImageView extends AppCompatImageView {

    /**
     * Receives touches, layout and handler messages; starts as fillMode and changes only through
     * setCropMode.
     */
    private BaseCropMode mode;
    private GestureDetector mDetector;
    private ScaleGestureDetector mScaleDetector;
    private BaseCropMode fillMode;
    private BaseCropMode cropMode;
    private BaseCropMode paddingMode;

    public static final int REFRESH_UI_DELAY = 100;
    /**
     * Divisor of the view size that gives the overscroll limit used for scroll damping; a 900 px
     * wide view gives 300 px.
     */
    public static final int MAX_SCROLL_FACTOR = 3;

    /**
     * Just below the overscroll limit, a finger movement is divided by up to (int)(9 * 0.99) + 1 =
     * 9.
     */
    public static final float DAMP_FACTOR = 9;
    private Handler mHandler;

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Matrix mMatrix;

    @SuppressLint("HandlerLeak")
    private void init() {
        // MATRIX scale type makes the view draw the drawable through the image matrix that the
        // modes edit.
        setScaleType(ScaleType.MATRIX);
        // The no-arg constructor binds the handler to the looper of the thread running init; each
        // message goes to the mode that is current when it is delivered.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mode != null) {
                    mode.handleMessage(msg);
                }
            }
        };
        // The one Matrix shared by every mode and returned by getMatrix; each edit takes effect
        // through setImageMatrix.
        mMatrix = getImageMatrix();

        mDetector = new GestureDetector(getContext(), gestureListener);
        mScaleDetector = new ScaleGestureDetector(getContext(), scaleGestureListener);
        // Must run after mScaleDetector is created, because it writes into that instance.
        changeScaleMinSpan();
        fillMode = new FillMode(mDetector, mScaleDetector, this, mHandler, mMatrix);
        cropMode = new CropMode(mDetector, mScaleDetector, this, mHandler, mMatrix);
        paddingMode = new PaddingMode(mDetector, mScaleDetector, this, mHandler, mMatrix);
        mode = fillMode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both branches pass the smaller spec for width and height, so the view measures square;
        // specs of 1080 and 1500 both resolve from the 1080 spec.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthSize > heightSize) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        if (mode != null) {
            // The mode may return a smaller rect (CropMode insets it), so the view's real bounds
            // can differ from what the parent asked; the mode reuses that rect on its next call.
            Rect rect = mode.layout(l, t, r, b);
            super.layout(rect.left, rect.top, rect.right, rect.bottom);
        } else {
            super.layout(l, t, r, b);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mode != null) {
            mode.destory();
        }
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true marks the down event as consumed, so the view keeps receiving the
            // rest of the gesture.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The base mode handles only single-pointer scrolls; for others it returns false and
            // the default listener result is used.
            return (mode != null && mode.onScroll(e1, e2, distanceX, distanceY)) ? true : super.onScroll(e1, e2, distanceX, distanceY);
        }

    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuit order: the gesture detector sees an event only when the mode returns
        // false, and the scale detector only when the gesture detector also returns false.
        return (mode != null && mode.onTouchEvent(event)) ||
                mDetector.onTouchEvent(event) ||
                mScaleDetector.onTouchEvent(event);
    }

    private ScaleGestureDetector.OnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false keeps the detector measuring from the gesture start, which
            // BaseCropMode.onScale relies on.
            return (mode != null && mode.onScale(detector));
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Log.e("onTouch", "onScaleEnd");
        }
    };

    public void setCropMode(int status) {
        // Runs after REFRESH_UI_DELAY ms on the view's queue; a status outside 1 to 7 keeps the
        // current mode, and the chosen mode is reset so it re-lays out and re-fits the image.
        postDelayed(() -> {
            switch (status) {
                case 1:
                case 3:
                case 4:
                case 5:
                    mode = fillMode;
                    mode.reset();
                    break;
                case 2:
                case 7:
                    mode = cropMode;
                    mode.reset();
                    break;
                case 6:
                    mode = paddingMode;
                    mode.reset();
                    break;
            }
        }, REFRESH_UI_DELAY);
    }

    public void setImage(Bitmap bitmap) {
        if (bitmap != null) {
            setImageBitmap(bitmap);
            if (mode != null) {
                mode.reset();
            }
        }
    }

    /**
     * 通过反射将mMinSpan设为1，达到可以无限缩小的效果
     */
    private void changeScaleMinSpan() {
        try {
            // If the private field can't be found or set, the exception is printed and the
            // detector keeps its own minimum span.
            Field mMinSpan = ScaleGestureDetector.class.getDeclaredField("mMinSpan");
            mMinSpan.setAccessible(true);
            mMinSpan.set(mScaleDetector, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Matrix getMatrix() {
        // Overrides View.getMatrix, so callers get the image matrix rather than the view's own
        // transform.
        return mMatrix;
    }

    public void restoreMatrix(Matrix matrix) {
        // Lays out at full measured size through the current mode; a null matrix causes only this
        // relayout.
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        if (matrix != null) {
            mMatrix.set(matrix);
            setImageMatrix(mMatrix);
        }
    }
}
