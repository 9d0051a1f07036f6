/*
 * Draws a circular record button. It has a grey outer ring, an inner blue disc when idle or two
 * blue bars while recording (both hidden when isClickPhoto is set), and a blue progress arc
 * sweeping currentProgress out of maxProgress. Input depends on the mode flags: in photo mode an
 * allowed click calls onClick at once; in click mode clicks are spaced by minRecordTime and may
 * first run a countdown; in long-press mode a long click starts and lifting the finger ends, no
 * sooner than minRecordTime. The view reports these events through OnRecordStateListener and
 * OnRecordLengthListener, while the host drives isRecording through switchRecord and sends
 * progress through setCurrentProgress.
 */
package com.galvafen.caltaren.ugc.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.ugc.R;

public class RecordButtonView extends View implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    public static final String TAG = "RecordButtonView";
    private static int UPDATE_DURATION = 100; //进度條跟新頻率

    private Paint paint;
    private int roundColor;
    private int roundColorBg;
    private int roundProgressColor;
    private float roundWidth;

    /**
     * Static, so a change applies to every instance. It is the shortest time in milliseconds
     * between start and stop in both click mode and long-press mode.
     */
    public static int minRecordTime = 1000;
    /**
     * The progress value that fills the full circle, in the same unit passed to
     * setCurrentProgress. startRecording refuses to start once currentProgress reaches this value.
     */
    private int maxProgress = 30 * 1000;
    private int currentProgress;
    private int minProgress = 1 * 1000;
    /**
     * The seconds to count down before a click starts recording. While the timer runs, this field
     * is overwritten with the remaining seconds plus 2, and it is set to 0 when the shown count
     * reaches zero.
     */
    private int countDownTime = 0;
    private int countdownTmpTime = 0;
    /**
     * The running countdown, cancelled when another one starts, on reset and on detach.
     */
    private CountDownTimer countDownTimer;

    private boolean isMinPassCalled = false;

    /**
     * When this is true and currentProgress is above 0, long presses are ignored, and so are
     * clicks made while not recording.
     */
    public boolean isImperfect;

    private OnRecordStateListener listener;

    private OnRecordLengthListener lengthChangedListener;

    public static final int STROKE = 0;
    public static final int FILL = 1;
    public static final int MIN_DURATION_DEFAULT = 1000;
    public static final int MAX_DURATION_DEFAULT = 30000;
    /**
     * STROKE draws progress as an open arc. FILL draws a filled wedge and skips drawing at zero
     * progress. Any other value draws no progress at all.
     */
    private int styleProgress;


    /**
     * isClickStart marks that a click started recording, so a quick following click is delayed
     * rather than dropped. clickTime is when the last accepted click happened.
     */
    private boolean isClickStart;
    private boolean isLongClickStart;
    private long clickTime;
    private long longClickTime;

    public boolean isRecording;

    /**
     * True selects press-and-hold recording; false selects click-to-toggle recording. onClick and
     * onLongClick each act in only one of these modes.
     */
    public boolean isLongRecord = false;


    /**
     * False switches to photo mode, where a click only calls listener.onClick.
     */
    public boolean isRecordVideoType = true;

    public boolean isClickPhoto;

    public RecordButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public RecordButtonView(Context context) {
        this(context, null);
    }

    public RecordButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Registers the view as its own click, long-click and touch listener. Attributes are read only
     * when an AttributeSet is given, so a view built in code keeps roundWidth 0, styleProgress
     * STROKE and maxProgress 30000.
     */
    private void init(Context context, AttributeSet attrs) {
        setOnClickListener(this);
        setOnLongClickListener(this);
        setOnTouchListener(this);
        paint = new Paint();
        // Five dp converted to pixels once; the recording bars are sized from it.
        size_5 = DensityUtil.dp2px(5);
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecordButtonView);
            roundColor = typedArray.getColor(R.styleable.RecordButtonView_roundColor, 0xFFFF0000);
            roundColorBg = typedArray.getColor(R.styleable.RecordButtonView_roundColorBg, 0x00000000);
            roundProgressColor = typedArray.getColor(R.styleable.RecordButtonView_roundProgressColor,
                    context.getResources().getColor(R.color.blue_sub_title));
            roundWidth = typedArray.getDimension(R.styleable.RecordButtonView_roundWidth, 6f);//progress 的去笔画宽度
            maxProgress = typedArray.getInteger(R.styleable.RecordButtonView_roundMax, 30 * 1000);//进度条-----最大时间
            styleProgress = typedArray.getInt(R.styleable.RecordButtonView_style, 0);
            typedArray.recycle();
        }
    }

    private int size_5;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shorter side is used as the diameter and the centre sits at half of it on both axes.
        // On a non-square view the circle therefore hugs the top or left edge.
        int width = Math.min(getWidth(), getHeight());
        int max = Math.max(getWidth(), getHeight());

        int circleCenter;
        int radius;
        circleCenter = width / 2;
        // The radius is pulled in by half the stroke so the ring's outer edge meets the view edge;
        // for example, a 120 px view with roundWidth 6 gives centre 60 and radius 57.
        radius = (int) (circleCenter - roundWidth / 2);

        paint.setColor(0xff393939);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        // 画最外圈的大圆环
        canvas.drawCircle(circleCenter, circleCenter, radius, paint);

        paint.setColor(roundColorBg);
        paint.setStyle(Paint.Style.FILL);
        if (!isClickPhoto) {
            if (!isRecording) {
                //画最里面小圆
                paint.setColor(getResources().getColor(R.color.blue));
                paint.setStyle(Paint.Style.FILL);
                // The idle disc is 8/20 of the ring radius; with radius 57, integer math gives
                // 456/20 = 22 px.
                canvas.drawCircle(circleCenter, circleCenter, radius * 8 / 20, paint);
            } else {
                paint.setColor(getResources().getColor(R.color.blue));
                // Two bars are drawn symmetric about the centre. Each is 0.7*size_5 wide and
                // reaches radius*7/20 - size_5 above and below the centre. The literal 5 px shifts
                // both bars inward, leaving a gap of 2*size_5 - 10 between them.
                int botttom = 5;
                canvas.drawRect(circleCenter - 1.7f * size_5 + botttom, circleCenter - radius * 7 / 20 + size_5,
                        circleCenter - size_5 + botttom, circleCenter + radius * 7 / 20 - size_5, paint);
                canvas.drawRect(circleCenter + size_5 - botttom, circleCenter - radius * 7 / 20 + size_5,
                        circleCenter + 1.7f * size_5 - botttom, circleCenter + radius * 7 / 20 - size_5, paint);
            }
        }
        int progress = currentProgress;
        paint.setStrokeWidth(roundWidth);

        if (progress < minProgress) {
            paint.setColor(getResources().getColor(R.color.blue));
        } else {
            paint.setColor(getResources().getColor(R.color.blue));
        }

        RectF rectF = new RectF(circleCenter - radius, circleCenter - radius, circleCenter + radius,
                circleCenter + radius);

        switch (styleProgress) {
            case STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                // The arc starts at 270 degrees, which is twelve o'clock, and sweeps clockwise by
                // 360f*progress/maxProgress; for example, 15000 of 30000 gives 180 degrees. The
                // float literal avoids integer truncation of the fraction.
                canvas.drawArc(rectF, 270, 360f * progress / maxProgress, false, paint);
                break;
            }
            case FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0)
                    canvas.drawArc(rectF, 270, 360f * progress / maxProgress, true, paint);
                break;
            }
        }
    }

    /**
     * Zero turns the countdown off, so a click starts recording at once.
     */
    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
        this.countdownTmpTime = countDownTime;
    }

    /**
     * A click is ignored when not recording and there is progress while isImperfect is set.
     * Otherwise it goes straight to listener.onClick when there is no countdown or recording
     * already has progress. If neither holds, a countdown starts, and its tick calls this method
     * again once countDownTime has been set to 0.
     */
    private void clickVideo() {
        if (!isRecording && currentProgress > 0 && isImperfect) {
            return;
        } else {
            //点击开始录制时长，需要考虑预先倒数 countDownTime
            if (countDownTime == 0 || currentProgress > 0) {
                if (listener != null) {
                    listener.onClick();
                }
            } else {
                // The timer is two seconds longer than the countdown; for example, 3 seconds gives
                // a 5000 ms timer.
                cutDownNum((countDownTime + 2) * 1000);
            }
        }
    }

    /**
     * 设定n秒后开始拍摄
     *
     * @param countTime 设置总计时长
     */
    private void cutDownNum(final int countTime) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(countTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 200 ms before dividing absorbs tick timing jitter; for example, a tick
                // with about 3995 ms left gives 4, which is reported as 2. When the reported value
                // reaches 0, countDownTime is zeroed so clickVideo takes the direct onClick path
                // and does not restart the countdown.
                countDownTime = (int) ((millisUntilFinished + 200) / 1000);
                if (listener != null) {
                    listener.onCutDownNum(countDownTime - 2);
                }
                if (countDownTime - 2 == 0) {
                    countDownTime = 0;
                    clickVideo();
                }
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start(); //开启倒计时
    }

    //--------------------长按 + 触摸

    @Override
    public boolean onLongClick(View v) {
        // Returning true here and below consumes the long press, so no ordinary click follows it
        // when the finger lifts.
        if ((currentProgress > 0 && isImperfect) || !isLongRecord) {
            return true;
        }
        // isLongClickStart blocks a second start until onLongTouchEnd clears it.
        if (isRecordVideoType && !isLongClickStart) {
            longClickTime = System.currentTimeMillis();
            isLongClickStart = true;
            onLongTouchStart();
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                //录制视频和长按才走 上下流程
                if (!isLongRecord || !isRecordVideoType) {
                    return false;
                }
                // A hold longer than minRecordTime ends at once. A shorter one reports
                // passMinProgress(false) now and defers the end to fill the gap; for example, a
                // 400 ms hold with minRecordTime 1000 ends 600 ms later.
                if (isLongClickStart) {
                    long longClickTime = System.currentTimeMillis() - this.longClickTime;
                    if (longClickTime > minRecordTime) {
                        onLongTouchEnd();
                    } else {
                        int delayTime = (int) (minRecordTime - longClickTime);
                        postDelayed(() -> onLongTouchEnd(), delayTime);
                        isPassMinProgress(false);
                    }
                }
                break;
        }
        return false;
    }

    private void onLongTouchStart() {
        if (listener != null) {
            listener.onLongTouchStart();
        }
    }

    /**
     * The flag is cleared either way so the next long press can start, but the end is reported
     * only while the host has marked the view as recording.
     */
    private void onLongTouchEnd() {
        isLongClickStart = false;
        if (listener != null && isRecording) {
            listener.onLongTouchEnd();
        }
    }

    //---------------------录制视频 切换

    public boolean switchRecord() {
        // Returns true when it tried to start and false when it stopped.
        boolean isStart;
        if (isRecording) {
            stopRecording();
            isStart = false;
        } else {
            startRecording();
            isStart = true;
        }
        return isStart;
    }

    public void setCurrentProgress(int localTime) {
        this.currentProgress = localTime;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }


    public void startRecording() {
        // At or past maxProgress the length listener is told and isRecording stays unchanged.
        if (currentProgress >= maxProgress) {
            if (lengthChangedListener != null)
                lengthChangedListener.passMaxProgress();
            return;
        }
        isRecording = true;
    }

    private void stopRecording() {
        isRecording = false;
    }


    @Override
    protected void onDetachedFromWindow() {
        isRecording = false;
        // Cancelling the timer stops countdown ticks from calling the listener after the view
        // leaves the window.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }


    private void isPassMinProgress(boolean isPass) {
        if (lengthChangedListener != null) {
            lengthChangedListener.passMinProgress(isPass);
        }
    }

    public void setMaxProgress(int maxProgress) {
        if (maxProgress < 0) {
            throw new IllegalArgumentException("maxProgress not less than 0");
        }
        this.maxProgress = maxProgress;
    }

    public void setMinProgress(int minProgress) {
        if (minProgress < 0) {
            throw new IllegalArgumentException("maxProgress not less than 0");
        }
        this.minProgress = minProgress;
    }

    /**
     * Returns the view to idle with an empty arc and cancels any countdown. Listeners, mode flags,
     * minRecordTime, minProgress and maxProgress are kept.
     */
    public void reset() {
        currentProgress = 0;
        isRecording = false;
        isClickStart = false;
        isLongClickStart = false;
        countDownTime = 0;
        countdownTmpTime = 0;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        invalidate();
    }

    //-----------------交互区域


    public interface OnRecordStateListener {
        void onClick();

        void onLongTouchStart();

        void onLongTouchEnd();

        void onCutDownNum(int countDownNum);
    }

    public void setOnRecordStateListener(OnRecordStateListener listener) {
        this.listener = listener;
    }


    public interface OnRecordLengthListener {
        void passMinProgress(boolean isPass);

        void passMaxProgress();
    }

    public void setOnRecordLengthListener(OnRecordLengthListener listener) {
        this.lengthChangedListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (ClickWrapper.canClick(v)) {
            if (!isRecordVideoType) { //点击拍照
                //回调点击拍照
                if (listener != null) {
                    listener.onClick();
                }
            } else {
                //不是长按才执行
                if (!isLongRecord) {
                    // In click mode, a click at least minRecordTime after the last accepted click
                    // sets isClickStart, records a new clickTime and calls clickVideo. A sooner
                    // click with isClickStart set clears the flag and delays clickVideo by the
                    // remainder; for example, 300 ms after the start with minRecordTime 1000, it
                    // runs 700 ms later. Any other sooner click is dropped.
                    int clickTime = Math.abs((int) (System.currentTimeMillis() - this.clickTime));
                    if (clickTime < minRecordTime) {
                        int delayTime = minRecordTime - clickTime;
                        if (isClickStart) {
                            isClickStart = false;
                            //把本来的收口 包裹在 延迟中
                            postDelayed(() -> clickVideo(), delayTime);
                        }
                    } else {
                        isClickStart = true;
                        this.clickTime = System.currentTimeMillis();
                        clickVideo();
                    }
                }
            }
        }
    }
}
