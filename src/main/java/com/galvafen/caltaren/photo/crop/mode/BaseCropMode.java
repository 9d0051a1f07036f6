/*
 * Pans and zooms the image by editing the Matrix it shares with CropImageView, then pushes it back
 * with setImageMatrix. A drag past an image edge is slowed in proportion to how far that edge has
 * moved into the view, and pinch steps are applied incrementally. On release, the scale is brought
 * back into the range from mBaseScale to MAX_SCALE by a chain of delayed handler messages, each
 * applying one step. boundCheck then animates any exposed edge back to the view border. reset sets
 * mBaseScale, the lower bound of that release check.
 */
package com.galvafen.caltaren.photo.crop.mode;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.LinearInterpolator;

import com.galvafen.caltaren.photo.crop.CropImageView;

/**
 * Description  : 裁剪操作基类
 */
public abstract class BaseCropMode {

    protected GestureDetector mDetector;
    protected ScaleGestureDetector mScaleDetector;
    protected CropImageView mImageView;
    protected Handler mHandler;
    protected Matrix mMatrix;

    /**
     * Fit scale computed by reset; a release below it animates back up to it.
     */
    protected float mBaseScale;
    /**
     * Scale factor from the previous onScale event, reset to 1 on each ACTION_DOWN.
     */
    protected float mPreScaleFactor;
    /**
     * Message what codes for the scale-back chain: shrink to MAX_SCALE here, grow to mBaseScale on
     * the next line.
     */
    protected static final int ZOOM_OUT_ANIM_WHIT = 1001;
    protected static final int ZOOM_ANIM_WHIT = 1002;
    /**
     * Ten steps 20 ms apart, plus one final message, so a scale-back takes about 220 ms.
     */
    protected static final int SCALE_ANIM_COUNT = 10;
    protected static final int SCALE_ANIM_DELAY = 20;
    protected static final float MAX_SCALE = 2.5F;
    /**
     * Only the most recently started bound animator is kept, so destory cancels only that one.
     */
    protected ValueAnimator mBoundAnimator;
    protected int mCurrentScaleAnimCount;
    /**
     * One Rect returned by every layout call; its values change on the next call.
     */
    protected Rect mLayoutRect;

    public BaseCropMode(GestureDetector mDetector,
                        ScaleGestureDetector mScaleDetector,
                        CropImageView imageView,
                        Handler handler,
                        Matrix matrix) {
        super();
        this.mDetector = mDetector;
        this.mScaleDetector = mScaleDetector;
        this.mImageView = imageView;
        this.mHandler = handler;
        this.mMatrix = matrix;
        mLayoutRect = new Rect();
    }

    /**
     * 重置至初始状态
     */
    public void reset() {
        //重新layout
        mImageView.layout(0, 0, mImageView.getMeasuredWidth(), mImageView.getMeasuredHeight());
        // The relayout just above has already applied the mode's bounds, so the width and height
        // read next are final; the matrix is rebuilt from identity.
        mMatrix.reset();

        //view的宽高
        int viewWidth = mImageView.getWidth();
        int viewHeight = mImageView.getHeight();
        //图片的宽高
        Drawable drawable = mImageView.getDrawable();
        // Without a drawable the matrix stays identity and mBaseScale keeps its old value.
        if (drawable != null) {
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();
            //将图片移到view的中心
            int dx = (viewWidth - drawableWidth) / 2;
            int dy = (viewHeight - drawableHeight) / 2;

            mMatrix.postTranslate(dx, dy);
            /*
             * 将图片放大至铺满view
             * 图片的宽/view的宽的商 和 图片的高/view的高的商，哪个大，就按哪个得到缩放比例
             */
            mBaseScale = Math.max((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
            // For a 1000×1000 view and a 500×250 image: translate by (250, 375), then scale by
            // max(2, 4) = 4 about (500, 500), giving 2000×1000 that fills the height and overflows
            // equally left and right.
            mMatrix.postScale(mBaseScale, mBaseScale, viewWidth / 2, viewHeight / 2);
            mImageView.setImageMatrix(mMatrix);
        }
    }

    /**
     * Gap on the left: a rightward drag (negative distanceX) is divided by an integer that grows
     * with the gap ldl, and stops once the gap reaches max; leftward drags pass unchanged. With
     * max 300 and a gap of 150 the divisor is (int)(9/300*150)+1 = 5, so -20 becomes -4.
     */
    private float onlyLeftOver(float distanceX, int max, float ldl) {
        if (distanceX < 0)
            if (ldl < max) {
                int d = (int) (CropImageView.DAMP_FACTOR / max * ldl) + 1;
                distanceX /= d;
            } else {
                distanceX = 0;
            }
        return distanceX;
    }

    /**
     * Mirror case: rdr is negative when the right edge sits -rdr pixels inside the view, and only
     * leftward drags (positive distanceX) are damped.
     */
    private float onlyRightOver(float distanceX, int max, float rdr) {
        if (distanceX > 0) {
            if (rdr > -max) {
                int d = (int) (CropImageView.DAMP_FACTOR / max * (-rdr)) + 1;
                distanceX /= d;
            } else {
                distanceX = 0;
            }
        }
        return distanceX;
    }


    /**
     * Image narrower than the view: a drag is damped only when it moves the image center further
     * from the view center, and the divisor grows with that offset.
     */
    private float bothLeftAndRightOver(float distanceX, int max, RectF f) {
        int centerX = mImageView.getWidth() / 2;
        //判断图片是否偏向右边
        float bias = (f.right - f.left) / 2 + f.left;
        boolean isRight = bias >= centerX;

        if (distanceX < 0 && isRight) {
            int d = (int) (CropImageView.DAMP_FACTOR / max * (bias - centerX)) + 1;
            distanceX /= d;
        } else if (distanceX > 0 && !isRight) {
            int d = (int) (CropImageView.DAMP_FACTOR / max * (centerX - bias)) + 1;
            distanceX /= d;
        }
        return distanceX;
    }

    /**
     * Vertical form of onlyLeftOver: with a gap above, downward drags (negative distanceY) are
     * damped.
     */
    private float onlyTopOver(float distanceY, int max, float tdt) {
        if (distanceY < 0) {
            if (tdt < max) {
                int d = (int) (CropImageView.DAMP_FACTOR / max * tdt) + 1;
                distanceY /= d;
            } else {
                distanceY = 0;
            }
        }
        return distanceY;
    }

    /**
     * Vertical form of onlyRightOver: with a gap below, upward drags are damped.
     */
    private float onlyBottomOver(float distanceY, int max, float bdb) {
        if (distanceY > 0) {
            if (bdb > -max) {
                int d = (int) (CropImageView.DAMP_FACTOR / max * (-bdb)) + 1;
                distanceY /= d;
            } else {
                distanceY = 0;
            }
        }
        return distanceY;
    }

    private float bothTopAndBottomOver(float distanceY, int max, RectF f) {
        int centerY = mImageView.getHeight() / 2;
        //判断图片是否偏向下边
        float bias = (f.bottom - f.top) / 2 + f.top;
        boolean isBottom = bias >= centerY;

        if (distanceY < 0 && isBottom) {
            int d = (int) (CropImageView.DAMP_FACTOR / max * (bias - centerY)) + 1;
            distanceY /= d;
        } else if (distanceY > 0 && !isBottom) {
            int d = (int) (CropImageView.DAMP_FACTOR / max * (centerY - bias)) + 1;
            distanceY /= d;
        }
        return distanceY;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        //防止多只手指同时操作屏幕
        if (e1.getPointerCount() == e2.getPointerCount() && e1.getPointerCount() == 1) {
            //取图片当前在view中的位置
            RectF f = getMatrixRectF();
            float ldl = f.left;
            float tdt = f.top;
            // rdr reduces to f.right minus the view width, negative when the right edge is inside
            // the view; bdb does the same for the bottom, while ldl and tdt are positive when a
            // gap shows at the left or top.
            float rdr = ldl + f.right - f.left - mImageView.getWidth();
            float bdb = tdt + f.bottom - f.top - mImageView.getHeight();
            //计算阻力
            int max = mImageView.getWidth() / CropImageView.MAX_SCROLL_FACTOR;
            int maxH = mImageView.getHeight() / CropImageView.MAX_SCROLL_FACTOR;
            // When the image covers the view horizontally, none of the branches matches and the
            // drag passes unchanged; the vertical chain below works the same way.
            if (ldl > 0 && rdr > 0) {
                distanceX = onlyLeftOver(distanceX, max, ldl);
            } else if (rdr < 0 && ldl < 0) {
                distanceX = onlyRightOver(distanceX, max, rdr);
            } else if (ldl > 0 && rdr < 0) {
                distanceX = bothLeftAndRightOver(distanceX, max, f);
            }
            if (tdt > 0 && bdb > 0) {
                distanceY = onlyTopOver(distanceY, maxH, tdt);
            } else if (bdb < 0 && tdt < 0) {
                distanceY = onlyBottomOver(distanceY, maxH, bdb);
            } else if (tdt > 0 && bdb < 0) {
                distanceY = bothTopAndBottomOver(distanceY, maxH, f);
            }

            // distanceX is previous minus current position, so translating by its negation makes
            // the image follow the finger.
            mMatrix.postTranslate((-distanceX), (-distanceY));
            mImageView.setImageMatrix(mMatrix);
            return true;
        }
        return false;
    }

    /**
     * 缩放
     *
     * @param detector ScaleGestureDetector
     * @return 是否自行处理onScale函数  true：自行处理  false：交给父类处理
     */
    public boolean onScale(ScaleGestureDetector detector) {
        if (mImageView.getDrawable() == null || mMatrix == null) {
            return true;
        }
        float sf = detector.getScaleFactor();
        // The view's listener returns false, so the detector keeps the starting span and sf is
        // cumulative; dSf is the change since the last event. A sequence of 1.10 then 1.25 scales
        // by 1.10, then 1.15.
        float dSf = sf - mPreScaleFactor;
        //未进行缩放时不做处理
        if (sf != 1 && dSf != 0) {
            mMatrix.postScale(1 + dSf, 1 + dSf, detector.getFocusX(), detector.getFocusY());
            mImageView.setImageMatrix(mMatrix);
        }
        // Stored even when no scaling happened.
        mPreScaleFactor = sf;
        return false;
    }

    /**
     * 通过边界检测设置回弹缩放
     */
    protected void boundCheck() {
        // For a scale-and-translate matrix f.left equals the x translation, so animating from
        // f.left moves the image; a right edge at 900 in a 1000 px view moves it 100 px right.
        RectF f = getMatrixRectF();

        //检测图片边缘是否离开view边界
        if (f.left >= 0) {
            startBoundAnimator(f.left, 0, true);
        }
        if (f.top >= 0) {
            startBoundAnimator(f.top, 0, false);
        }
        if (f.right <= mImageView.getWidth()) {
            startBoundAnimator(f.left, f.left + (mImageView.getWidth() - f.right), true);
        }
        if (f.bottom <= mImageView.getHeight()) {
            startBoundAnimator(f.top, f.top + (mImageView.getHeight() - f.bottom), false);

        }
    }

    /**
     * @param event MotionEvent
     * @return 是否自行处理onTouchEvent事件  true：自行处理  false：返回父类处理
     */

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPreScaleFactor = 1f;
                // Stops ancestors from intercepting while the image is dragged; released again on
                // up or cancel.
                mImageView.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float scale = getScale();

                //缩放到极限则移到边界
                if (scale > MAX_SCALE) {
                    // Per-step factor whose tenth power is the full correction: at scale 5, 2.5/5
                    // = 0.5, so each step multiplies by 0.5^(1/10) ≈ 0.933.
                    float scaleZoomOut = getScaleRelativeValue(MAX_SCALE / scale, SCALE_ANIM_COUNT);
                    sendScaleMessage(scaleZoomOut, ZOOM_OUT_ANIM_WHIT);
                } else if (scale < mBaseScale) {
                    // A scale of 0.5 under a base of 1 gives 2^(1/10) ≈ 1.072 per step.
                    float scaleZoom = getScaleRelativeValue(mBaseScale / scale, SCALE_ANIM_COUNT);
                    sendScaleMessage(scaleZoom, ZOOM_ANIM_WHIT);
                } else {
                    // Within range only the edges are corrected; the animated paths call
                    // boundCheck after their last step.
                    boundCheck();
                }

                mImageView.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Always false, so CropImageView still passes the event to its detectors.
        return false;
    }

    public void handleMessage(Message msg) {
        if (msg != null) {
            // Each message applies one step and posts the next with the same factor and what code;
            // after SCALE_ANIM_COUNT steps, one more message ends the chain.
            if (mCurrentScaleAnimCount < SCALE_ANIM_COUNT) {
                float scale = (float) msg.obj;
                // Zooms about the last focus point the scale detector reported.
                mMatrix.postScale(scale, scale, mScaleDetector.getFocusX(), mScaleDetector.getFocusY());
                mImageView.setImageMatrix(mMatrix);
                mCurrentScaleAnimCount++;
                sendScaleMessage(scale, msg.what);
            } else {
                mCurrentScaleAnimCount = 0;
                float[] values = new float[9];
                mMatrix.getValues(values);
                // Writing the exact target into MSCALE_X and MSCALE_Y removes rounding from the
                // powered steps; the translation is left for boundCheck to pull back.
                if (msg.what == ZOOM_OUT_ANIM_WHIT) {
                    values[0] = MAX_SCALE;
                    values[4] = MAX_SCALE;
                } else if (msg.what == ZOOM_ANIM_WHIT) {
                    values[0] = mBaseScale;
                    values[4] = mBaseScale;
                }
                mMatrix.setValues(values);
                mImageView.setImageMatrix(mMatrix);
                boundCheck();
            }
        }
    }


    protected void sendScaleMessage(float scaleZoomOut, int what) {
        Message mes = new Message();
        // The float is boxed into obj, and handleMessage unboxes it.
        mes.obj = scaleZoomOut;
        mes.what = what;
        mHandler.sendMessageDelayed(mes, SCALE_ANIM_DELAY);
    }

    private float getScaleRelativeValue(double factor, double count) {
        if (count == 0) return 1.0f;
        double a = 1d / count;
        return (float) Math.pow(factor, a);
    }


    /**
     * Runs for 200 ms linearly and, on each frame, rewrites only MTRANS_X (index 2) or MTRANS_Y
     * (index 5), keeping the other entries as they are at that frame.
     */
    protected void startBoundAnimator(float current, float to, final boolean isHorizontal) {
        mBoundAnimator = ValueAnimator.ofFloat(current, to);
        mBoundAnimator.setDuration(200);
        mBoundAnimator.setInterpolator(new LinearInterpolator());
        mBoundAnimator.addUpdateListener(animation -> {
            float v1 = (float) animation.getAnimatedValue();
            float[] moveValues = new float[9];
            mMatrix.getValues(moveValues);
            moveValues[isHorizontal ? 2 : 5] = v1;
            mMatrix.setValues(moveValues);
            mImageView.setImageMatrix(mMatrix);
        });
        mBoundAnimator.start();
    }

    /**
     * 取图片经当前矩阵映射后的矩形
     *
     * @return f  Matrix映射的矩形
     */
    protected RectF getMatrixRectF() {
        RectF f = new RectF();
        //d  图片自身的大小
        Drawable d = mImageView.getDrawable();
        // Without a drawable an empty rect at the origin is returned.
        if (d != null) {
            f.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMatrix.mapRect(f);
        }
        return f;
    }

    public float[] getLocation() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return new float[]{values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]};
    }

    public float getScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // MSCALE_X, the value the release check compares against mBaseScale and MAX_SCALE.
        return values[0];
    }

    public void restore(float[] values) {
        // values must hold the nine Matrix entries, as produced by getValues.
        mMatrix.setValues(values);
        mImageView.setImageMatrix(mMatrix);
    }

    public Rect layout(int l, int t, int r, int b) {
        // The default keeps the requested bounds, copied into the reused rect.
        mLayoutRect.left = l;
        mLayoutRect.top = t;
        mLayoutRect.right = r;
        mLayoutRect.bottom = b;
        return mLayoutRect;
    }

    public void destory() {
        if (mHandler != null) {
            // Clears every pending message on the shared handler, stopping a scale-back chain
            // midway.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mBoundAnimator != null) {
            mBoundAnimator.cancel();
        }
    }
}
