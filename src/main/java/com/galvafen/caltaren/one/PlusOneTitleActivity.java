/*
 * Lets the user enter a title and, on confirm, either creates a new entry or renames an existing
 * one through IPlusOneApi, then finishes with a result. The PlusOneInfo from the launching Intent,
 * or a fresh one, is the single model. The input listener copies the trimmed text into it on every
 * edit, and check, add and update read only from it. PARAM_TYPE picks the create or update path
 * and defaults to create. A successful server reply finishes with result -1, while back and the
 * left title button finish with RESULT_CANCELED.
 */
package com.galvafen.caltaren.one;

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

import com.galvafen.caltaren.api.IPlusOneApi;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.PlusOneInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.plusone.PlusOneAdd;
import com.galvafen.caltaren.business.plusone.PlusOneUpdate;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.views.XEditText;
import com.galvafen.caltaren.views.utils.ViewUtils;

/**
 * @des 编辑标题
 */

public class PlusOneTitleActivity extends BaseActivity {
    /**
     * Intent extra keys: the first carries a Serializable PlusOneInfo, the second one of the TYPE_
     * values.
     */
    public static final String PARAM_PLUS_ONE_INFO = "PARAM_PLUS_ONE_INFO";
    public static final String PARAM_TYPE = "PARAM_TYPE";

    public static final int TYPE_CREATE = 1;
    public static final int TYPE_UPDATE = 2;

    private XEditText inputView;

    private PlusOneInfo plusOneInfo;
    /**
     * Holds TYPE_CREATE unless the launcher passed another value; any value other than 1 or 2
     * makes complete do nothing.
     */
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plusone_title);
        // initData must come first, since initView reads plusOneInfo's title and would dereference
        // null otherwise.
        initData();
        initView();
    }

    private void initView() {
        inputView = (XEditText)findViewById(R.id.xet_input);
        inputView.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims before storing, so input of only spaces leaves an empty title that check
                // rejects.
                plusOneInfo.setTitle(inputView.getTextTrimmed());
            }
        });
        // Prefills only a non-empty title, so a create launch with no extra starts blank.
        if (!TextUtils.isEmpty(plusOneInfo.getTitle())) {
            inputView.setTextEx(plusOneInfo.getTitle());
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(PARAM_PLUS_ONE_INFO)) {
                plusOneInfo = (PlusOneInfo)intent.getSerializableExtra(PARAM_PLUS_ONE_INFO);
            }
            type = intent.getIntExtra(PARAM_TYPE, TYPE_CREATE);
        }
        // Guarantees a non-null model whether the extra was missing, the intent was null, or the
        // extra held null.
        if (plusOneInfo == null) {
            plusOneInfo = new PlusOneInfo();
        }
    }

    @Override
    protected void initTitleView(@NonNull ITitleView view) {
        view.setOnLeftClickListener(v -> {
            // Both title-bar actions are gated by ClickWrapper.canClick and hide the keyboard
            // before leaving or submitting.
            if (ClickWrapper.canClick(v)) {
                ViewUtils.showSoftInput(this, inputView, false);
                onBackPressed();
            }
        });
        view.setCenterTitle(RWrapper.getString(R.string.plusone_edit));
        view.setRightTextColor(RWrapper.getColor(R.color.blue));
        view.setRightText(RWrapper.getString(R.string.plusone_complete));
        View rightView = view.getRightView();
        if (rightView instanceof TextView) {
            TextView tvRight = (TextView)rightView;
            tvRight.setTextSize(18);
        }
        view.setOnRightClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                ViewUtils.showSoftInput(this, inputView, false);
                complete();
            }
        });
    }

    private void complete() {
        if (check()) {
            if (type == TYPE_CREATE) {
                add();
            } else if (type == TYPE_UPDATE) {
                update();
            }
        }
    }

    private void add() {
        PlusOneAdd.Request request = new PlusOneAdd.Request();
        request.title = plusOneInfo.getTitle();
        // 请求数据
        Api.load(this, Api.api(IPlusOneApi.class).add(request.sign()), response -> {
            // On a failed status nothing happens here, so the screen stays open and the user can
            // retry.
            if (BaseResponse.checkStatus(response)) {
                successBack();
            }
        });
    }

    private void update() {
        PlusOneUpdate.Request request = new PlusOneUpdate.Request();
        // Update sends the existing id with the new title, while add sends only the title.
        request.id = plusOneInfo.getId();
        request.title = plusOneInfo.getTitle();
        // 请求数据
        Api.load(this, Api.api(IPlusOneApi.class).update(request.sign()), response -> {
            if (BaseResponse.checkStatus(response)) {
                successBack();
            }
        });
    }

    private void successBack() {
        // -1 is Activity.RESULT_OK, which lets the caller tell a saved title from a cancel.
        setResult(-1);
        ActivityCompat.finishAfterTransition(this);
    }

    private boolean check() {
        if (TextUtils.isEmpty(plusOneInfo.getTitle())) {
            ToastWrapper.showToast(RWrapper.getString(R.string.plusone_title_empty));
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Activity.onTouchEvent only sees touches that no view consumed, so lifting a
                // finger on empty space hides the keyboard.
                ViewUtils.showSoftInput(this, inputView, false);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs each time the window regains focus, 800 ms later on the UI thread through the
            // view's handler, then focuses the field and opens the keyboard.
            inputView.postDelayed(() -> {
                inputView.requestFocus();
                ViewUtils.showSoftInputImplicitly(this, inputView, true);
            }, 800L);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
