/*
 * Runs the screen where the user enters the six-digit SMS code for the phone passed in by the
 * phone input screen. On start it asks VerifyHelper how many seconds remain for this phone,
 * resuming the countdown if some remain and otherwise requesting a new code. The code is checked
 * when the sixth digit is typed or when the next button is pressed. Success opens SetPwdActivity
 * with phone, mode and code and clears the activity stack; failure shows an error line. One
 * countdown subscription at a time drives the resend label.
 */
package com.galvafen.caltaren.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvafen.caltaren.account.utils.VerifyHelper;
import com.galvafen.caltaren.account.views.VerifyCodeInputView;
import com.galvafen.caltaren.api.IUserInfoApi;
import com.galvafen.caltaren.base.ActStackHelper;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.business.user.CheckVerifyCode;
import com.galvafen.caltaren.business.user.VerifyCode;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.utils.AssertUtils;
import com.galvafen.caltaren.views.utils.ViewUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Description:验证码倒计时页面
 */
public class VerifyPhoneCodeActivity extends BaseActivity {
    private FloatingActionButton btnNext;
    private VerifyCodeInputView inputView;
    private TextView tvTimer;
    private TextView tvVerifyError;
    /**
     * Read from the "KeyCachePwd" extra: 0 selects the register code type and any other value the
     * update-password type; it is passed on unchanged to SetPwdActivity.
     */
    private int mode = 0;
    private String phone;
    /**
     * Kept so that a restarted countdown or onDestroy can dispose the running one.
     */
    private Disposable verifyDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone_code);
        mode = getIntent().getIntExtra("KeyCachePwd", 0);
        phone = getIntent().getStringExtra("KeyCachePhone");
        // phone must be non-empty, since the countdown lookup, the code request and the label text
        // all use it.
        AssertUtils.assertNotNullString(phone, "you must input phone by " +
                "AccountConstants.KEY_CACHE_PHONE!!!");
        initView();
        // A positive remaining count means a code went to this phone recently, so the countdown
        // resumes from that value and no new code is sent.
        VerifyHelper.getInstance().checkCodeTime(lastCount -> {
            if (lastCount > 0) {
                startTimer(lastCount);
            } else {
                getVerifyCode();
            }
        }, phone);
    }

    private void initView() {
        btnNext = findViewById(R.id.fab_next);
        inputView = findViewById(R.id.view_verify_code);
        tvTimer = findViewById(R.id.tv_input_code);
        tvVerifyError = findViewById(R.id.tv_verify_error);
        btnNext.setEnabled(false);
        addListener();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) inputView.requestFocusAndShowKeyboard(this);
    }

    private void addListener() {
        tvTimer.setOnClickListener(view -> {
            if (!ClickWrapper.canClick(view)) return;
            getVerifyCode();
        });
        inputView.setEnableAction(isEnable -> btnNext.setEnabled(isEnable));

        // Submits on its own once six or more digits are entered, so the user need not press the
        // button.
        inputView.setInputAction(count -> {
            if (count >= 6) verifyPhone();
        });
        btnNext.setOnClickListener(view -> {
            if (!ClickWrapper.canClick(view)) return;
            verifyPhone();
        });
    }

    /**
     * 验证FAB
     */
    private void verifyPhone() {
        // checkVerifyCode shows a toast and blocks the request when fewer than six characters are
        // entered.
        if (checkVerifyCode()) {
            //隐藏键盘后请求校验验证码
            ViewUtils.showSoftInput(this, inputView, false);
            CheckVerifyCode.Request request = new CheckVerifyCode.Request();
            request.phone = phone;
            request.verifyCode = inputView.getInputCode();
            Api.load(this, Api.api(IUserInfoApi.class).checkVerifyCode(request.sign()), response -> {
                tvVerifyError.setVisibility(View.GONE);
                Intent intent = new Intent(this, SetPwdActivity.class);
                intent.putExtra("KeyCachePhone", phone);
                intent.putExtra("KeyCachePwd", mode);
                intent.putExtra("KeyVerifyCode", request.verifyCode);
                ActWrapper.startActivity(this, intent);
                // The phone input screen pushed itself onto this stack; it is cleared and this
                // screen finishes, leaving SetPwdActivity as the next step.
                ActStackHelper.getInstance().clear(true);
                finish();
            }, (status, message) -> tvVerifyError.setVisibility(View.VISIBLE));
        }
    }

    /**
     * 获取验证码 倒计时
     */
    private void getVerifyCode() {
        byte codeType = (mode == 0) ? VerifyCode.TYPE_REGISTER : VerifyCode.TYPE_UPDATE_PWD;
        // A successful send starts a fresh 60-second countdown; on failure the label shows the
        // send-code text again.
        VerifyHelper.getInstance().getVerifyCode(this, phone, codeType, isSuccess -> {
            if (isSuccess) startTimer(60);
            else tvTimer.setText(Html.fromHtml(RWrapper.getString(R.string.account_verify_code, phone)));
        });
    }

    /**
     * 获取验证码 开启一个倒计时
     *
     * @param count 倒计时秒数
     */
    private void startTimer(long count) {
        // Disabled while counting so the label cannot request another code.
        tvTimer.setEnabled(false);
        // Disposes a still-running countdown first so that two timers never write to the label at
        // once, for example when a resend follows a resumed countdown.
        if (null != verifyDisposable && !verifyDisposable.isDisposed()) {
            verifyDisposable.dispose();
        }
        // Emits 0 through count-1 once per second, the first at once, and the label shows count
        // minus the value: for count 60 it reads 60, 59 … 1. On completion the send-code text
        // returns and the label is clickable again.
        verifyDisposable = Flowable.intervalRange(0, count, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(time ->
                        tvTimer.setText(Html.fromHtml(RWrapper.getString(R.string
                                .account_get_code_again, phone, count - time))))
                .doOnComplete(() -> {
                    tvTimer.setText(Html.fromHtml(RWrapper.getString(R.string.account_verify_code,
                            phone)));
                    tvTimer.setEnabled(true);
                }).subscribe();
    }

    private boolean checkVerifyCode() {
        String code = inputView.getInputCode();
        if (TextUtils.isEmpty(code) || code.length() < 6) {
            ToastWrapper.showToast(getString(R.string.account_verify_code_hint));
            return false;
        }
        return true;
    }

    @Override
    protected void initTitleView(@NonNull ITitleView titleView) {
        titleView.setOnLeftClickListener(view -> {
            if (!ClickWrapper.canClick(view)) return;
            onBackPressed();
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Releasing a touch that no child view consumed hides the keyboard.
                ViewUtils.showSoftInput(this, inputView, false);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ViewUtils.showSoftInput(this, inputView, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates the label once the screen is gone.
        if (null != verifyDisposable && !verifyDisposable.isDisposed()) {
            verifyDisposable.dispose();
        }
    }
}
