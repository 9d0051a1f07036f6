/*
 * Shows the outcome of a publish: it reads a PlusOneInfo from the PARAM_PLUS_ONE extra and
 * displays its day count and title. The back button returns RESULT_OK and posts an
 * EventUpdatePlusOne carrying that record. If the extra is missing, the screen finishes at once
 * with an error toast.
 */
package com.galvafen.caltaren.one;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.PlusOneInfo;
import com.galvafen.caltaren.eventbus.EventUpdatePlusOne;

import org.greenrobot.eventbus.EventBus;

public class PlusOnePublishResultActivity extends BaseActivity {
    public static final String PARAM_PLUS_ONE = "PARAM_PLUS_ONE";

    private TextView daysView;
    private TextView titleView;
    private Button backView;

    private PlusOneInfo plusOneInfo;

    @Override
    protected View titleView() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plusone_publish_result);

        // initView runs only when the record was found, because it dereferences plusOneInfo right
        // away.
        if (!initData()) {
            ActivityCompat.finishAfterTransition(this);
            ToastWrapper.showToast(RWrapper.getString(R.string.plusone_unknow_exception));
        } else {
            initView();
        }
    }

    private boolean initData() {
        final Intent intent = getIntent();
        if (null != intent) {
            if (intent.hasExtra(PARAM_PLUS_ONE)) {
                plusOneInfo = (PlusOneInfo) intent.getSerializableExtra(PARAM_PLUS_ONE);
            }
        }
        // A missing intent, a missing extra or a null value all yield false.
        return null != plusOneInfo;
    }

    private void initView() {
        daysView = findViewById(R.id.tv_days);
        titleView = findViewById(R.id.tv_title);
        backView = findViewById(R.id.btn_back);

        daysView.setText(String.valueOf(plusOneInfo.getDays()));
        titleView.setText(plusOneInfo.getTitle());

        backView.setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                // The result is set before finishing so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                ActivityCompat.finishAfterTransition(this);

                //发消息更新今日记
                EventUpdatePlusOne event = new EventUpdatePlusOne();
                // The event carries the published record, unlike the empty event posted by the
                // fragment's generic publish.
                event.plusOneInfo = plusOneInfo;
                EventBus.getDefault().post(event);
            }
        });
    }
}
