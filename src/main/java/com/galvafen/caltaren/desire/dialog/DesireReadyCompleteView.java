/*
 * Shows how many days have passed since a desire was created, counting any partial day as a full
 * one.
 */
package com.galvafen.caltaren.desire.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.DesireInfo;
import com.galvafen.caltaren.desire.R;

import java.util.concurrent.TimeUnit;

/**
 * 显示心愿创建至今的天数，不足一天按一天计
 */
public class DesireReadyCompleteView extends LinearLayout {

    private TextView createTimeView;
    private DesireInfo mDesireInfo;

    public DesireReadyCompleteView(Context context) {
        this(context, null);
    }

    public DesireReadyCompleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesireReadyCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_desire_ready_complete, this);
        createTimeView = findViewById(R.id.tv_create_time);
    }


    public void setDesireInfo(DesireInfo desireInfo) {
        this.mDesireInfo = desireInfo;
        if (this.mDesireInfo == null) {
            throw new IllegalArgumentException("you must set DesireInfo");
        }
        // Elapsed milliseconds from the desire's creation time to now.
        Long time = System.currentTimeMillis() - mDesireInfo.getCreateTime();
        Long millis = TimeUnit.DAYS.toMillis(1);
        // Rounds up to whole days: 36 hours (129,600,000 ms) gives 1 remainder something, so 2;
        // exactly 48 hours gives 2; zero elapsed gives 0.
        time = time % millis == 0 ? (time / millis) : (time / millis + 1);
        createTimeView.setText(RWrapper.getString(R.string.desire_create_time, time));
    }
}
