/*
 * Lets the user edit a remark name for a friend passed in the launching intent. The input is
 * prefilled with the current name and limited by a MaxLengthFilter of 16. Every edit is trimmed
 * and written straight into the shared friendInfo object, so that object is what gets sent and
 * saved. Pressing confirm first checks that the name is not empty, then sends a signed remark
 * request. A successful response updates the local FriendInfo row, sets RESULT_OK and closes the
 * screen, while a failure shows the server's message.
 */
package com.galvafen.caltaren.remark;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.api.IFriendApi;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.FriendInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.friend.FriendRemark;
import com.galvafen.caltaren.friend.R;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.views.XEditText;
import com.galvafen.caltaren.views.utils.MaxLengthFilter;
import com.galvafen.caltaren.views.utils.ViewUtils;

/**
 * 好友备注
 */

public class FriendRemarkActivity extends BaseActivity {

    /**
     * Intent extra key whose value must be a Serializable FriendInfo with a non-null id.
     */
    public static final String KEY_PARAM_FRIEND_INFO = "KEY_PARAM_FRIEND_INFO";

    /**
     * Mutated in place by the text listener, so its name always holds the latest trimmed input.
     */
    private FriendInfo friendInfo;

    private XEditText remarkView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_remark);

        // The view is bound before the null check, so the focus and touch handlers still have a
        // view even if the screen finishes at once.
        remarkView = (XEditText) findViewById(R.id.xet_input);
        remarkView.setFilters(new InputFilter[]{new MaxLengthFilter(16)});

        friendInfo = (FriendInfo) getIntent().getSerializableExtra(KEY_PARAM_FRIEND_INFO);

        if (friendInfo == null || friendInfo.getId() == null) {
            ToastWrapper.showToast(R.string.friend_exeption1);
            // finish() does not return from onCreate, so the else branch is what keeps the
            // listener from touching a null friendInfo.
            finish();
        } else {

            if (!TextUtils.isEmpty(friendInfo.getName())) {
                remarkView.setText(friendInfo.getName());
                // Puts the cursor after the prefilled name so typing appends to it.
                remarkView.setSelection(friendInfo.getName().length());
            }


            remarkView.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Trimming means "  Tom " is stored as "Tom", and input made only of spaces
                    // becomes empty, which check() then rejects.
                    friendInfo.setName(editable.toString().trim());
                }
            });

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Every time the window regains focus, the view waits 800 ms before it takes focus and
            // opens the keyboard.
            remarkView.postDelayed(() -> {
                remarkView.requestFocus();
                ViewUtils.showSoftInputImplicitly(this, remarkView, true);
            }, 800);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The activity only sees touches that no child view consumed, so releasing a
                // finger on blank space hides the keyboard.
                ViewUtils.showSoftInput(this, remarkView, false);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void initTitleView(@NonNull ITitleView titleView) {
        titleView.setCenterTitle(RWrapper.getString(R.string.friend_remark_title));
        titleView.setOnLeftClickListener((view) -> {
            if (ClickWrapper.canClick(view)) {
                // The keyboard is hidden before leaving, both on back and on confirm.
                ViewUtils.showSoftInput(this, remarkView, false);
                onBackPressed();
            }
        });

        titleView.setRightText(RWrapper.getString(R.string.friend_confirm));
        titleView.setRightTextColor(RWrapper.getColor(R.color.blue));
        titleView.setOnRightClickListener((view) -> {
            if (ClickWrapper.canClick(view)) {
                ViewUtils.showSoftInput(this, remarkView, false);
                modifyRemark();
            }
        });

    }

    /**
     * Builds the request from friendInfo's current name and id and sends it through Api.load with
     * three callbacks. A response with a good status leads to successBack, and through the
     * OnNextAction it also leads to save2DB. Any failure only shows a toast with the message, and
     * the screen stays open.
     */
    private void modifyRemark() {

        if (check()) {
            // 接口调用
            FriendRemark.Request request = new FriendRemark.Request();
            request.friendRemark = friendInfo.getName();
            // The id is known to be non-null, because onCreate finishes the screen otherwise.
            request.id = friendInfo.getId();

            Api.load(this, Api.api(IFriendApi.class).remark(request.sign()),
                    (o) -> {
                        if (BaseResponse.checkStatus(o)) {
                            successBack();
                        }
                    }, new OnNextAction() {
                        @Override
                        public void onNext(Object t) {
                            // Assumes the remark call emits a FriendRemark.Response; any other
                            // type would throw ClassCastException here.
                            FriendRemark.Response response = (FriendRemark.Response) t;
                            if (BaseResponse.checkStatus(response)) {
                                save2DB();
                            }
                        }
                    }, new Api.FailAction() {
                        @Override
                        public void onFail(int status, String msg) {
                            ToastWrapper.showToast(msg);

                        }
                    });
        }
    }

    /**
     * 修改成功,退出页面
     */
    private void successBack() {
        setResult(RESULT_OK);
        finish();
    }


    /**
     * 保存到本地数据库
     */
    private void save2DB() {
        DaoWrapper daoWrapper = DaoWrapper.getInstance();
        // Writes the whole friendInfo object, including the new name, over its existing row.
        daoWrapper.getSession().getFriendInfoDao().update(friendInfo);
    }


    /**
     * When the trimmed name is empty, it shows a toast, reopens the keyboard and returns false, so
     * no request is sent.
     */
    private boolean check() {

        boolean result = true;

        if (TextUtils.isEmpty(friendInfo.getName())) {
            ToastWrapper.showToast(R.string.friend_remark_empty);
            ViewUtils.showSoftInputImplicitly(this, remarkView, true);
            result = false;
        }

        return result;
    }
}
