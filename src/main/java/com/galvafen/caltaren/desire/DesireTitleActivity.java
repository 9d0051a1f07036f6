/*
 * Lets the user type a desire's title and then either creates a new desire or renames an existing
 * one on the server. initData reads the desire and the mode from the launching intent before
 * initView wires the text field, so every edit is copied, trimmed, into the shared desireInfo. The
 * right title-bar button runs check, then add or update depending on type. Only a successful
 * response sets RESULT_OK and finishes, while the back paths set RESULT_CANCELED.
 */
package com.galvafen.caltaren.desire;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvafen.caltaren.api.IDesireApi;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.DesireInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.desire.DesireAdd;
import com.galvafen.caltaren.business.desire.DesireUpdate;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.views.XEditText;
import com.galvafen.caltaren.views.utils.ViewUtils;

/**
 * des:许愿名字编辑
 */
public class DesireTitleActivity extends BaseActivity {
    /**
     * Intent extra key for a Serializable DesireInfo; when it is absent, an empty DesireInfo is
     * used.
     */
    public static final String PARAM_DESIRE_INFO = "PARAM_DESIRE_INFO";

    /**
     * Intent extra key for the mode; when it is missing, TYPE_CREATE is assumed.
     */
    public static final String PARAM_TYPE = "PARAM_TYPE";
    /**
     * 默认是创建愿望
     */
    public static final int TYPE_CREATE = 1;

    /**
     * 更新愿望
     */
    public static final int TYPE_UPDATE = 2;

    /**
     * Holds the title being edited; it is never null after initData, and add and update read it at
     * the moment the request is built.
     */
    private DesireInfo desireInfo;

    private XEditText inputView;
    /**
     * Expected to be TYPE_CREATE or TYPE_UPDATE; any other value makes complete send nothing after
     * the empty-title check.
     */
    private int type;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desire_title);
        // initData must run first because initView's listener and prefill dereference desireInfo.
        initData();
        initView();
    }

    private void initView() {
        inputView = findViewById(R.id.xet_input);
        inputView.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the trimmed text, so input made only of spaces becomes empty and fails
                // check.
                desireInfo.setTitle(inputView.getTextTrimmed());
            }
        });

        // 初始化
        if (!TextUtils.isEmpty(desireInfo.getTitle())) {
            // Prefills the field with the existing title, as when an existing desire is passed in
            // for TYPE_UPDATE.
            inputView.setTextEx(desireInfo.getTitle());
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(PARAM_DESIRE_INFO)) {
                desireInfo = (DesireInfo) intent.getSerializableExtra(PARAM_DESIRE_INFO);
            }

            type = intent.getIntExtra(PARAM_TYPE, TYPE_CREATE);
        }

        if (desireInfo == null) {
            desireInfo = new DesireInfo();
        }
    }

    @Override
    protected void initTitleView(@NonNull ITitleView titleView) {
        titleView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickWrapper.canClick(view)) {
                    ViewUtils.showSoftInput(DesireTitleActivity.this, inputView, false);
                    onBackPressed();
                }
            }
        });

        titleView.setCenterTitle(RWrapper.getString(R.string.desire_edit));
        titleView.setRightTextColor(RWrapper.getColor(R.color.blue));
        titleView.setRightText(RWrapper.getString(R.string.desire_complete));
        View rightView = titleView.getRightView();
        // The text size is applied only when the right view is a TextView.
        if (rightView instanceof TextView) {
            ((TextView) rightView).setTextSize(18);
        }
        titleView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickWrapper.canClick(view)) {
                    ViewUtils.showSoftInput(DesireTitleActivity.this, inputView, false);
                    complete();
                }
            }
        });
    }

    private void complete() {
        // check rejects an empty title with a toast, and no request is sent in that case.
        if (check()) {
            if (type == TYPE_CREATE) {
                add();
            } else if (type == TYPE_UPDATE) {
                update();
            }
        }
    }

    /**
     * 创建愿望
     */
    private void add() {
        DesireAdd.Request request = new DesireAdd.Request();
        request.title = desireInfo.getTitle();

        IDesireApi api = Api.api(IDesireApi.class);
        // On a failed status the screen stays open with the typed title, so pressing the button
        // again resends it.
        Api.load(this, api.add(request.sign()), response -> {
            if (BaseResponse.checkStatus(response)) {
                successBack();
            }
        });
    }

    /**
     * 更新愿望
     */
    private void update() {
        DesireUpdate.Request request = new DesireUpdate.Request();
        // An update needs the id carried by the passed-in DesireInfo, while a create sends only
        // the title.
        request.id = desireInfo.getId();
        request.title = desireInfo.getTitle();

        IDesireApi api = Api.api(IDesireApi.class);
        Api.load(this, api.update(request.sign()), response -> {
            if (BaseResponse.checkStatus(response)) {
                successBack();
            }
        });
    }

    private void successBack() {
        // The caller sees RESULT_OK only after a successful add or update; the back key and the
        // left button yield RESULT_CANCELED.
        setResult(RESULT_OK);
        ActivityCompat.finishAfterTransition(this);
    }

    private boolean check() {
        boolean result = true;
        if (TextUtils.isEmpty(desireInfo.getTitle())) {
            ToastWrapper.showToast(RWrapper.getString(R.string.desire_title_empty));
            result = false;
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumed reach here, so lifting a finger on empty space calls
        // showSoftInput with false, the same call made before leaving.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                ViewUtils.showSoftInput(this, inputView, false);
                break;

            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs each time the window regains focus; after 800 ms the field takes focus and the
            // keyboard is requested again.
            inputView.postDelayed(() -> {
                inputView.requestFocus();
                ViewUtils.showSoftInputImplicitly(DesireTitleActivity.this, inputView, true);
            }, 800);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
