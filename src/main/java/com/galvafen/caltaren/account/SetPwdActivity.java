/*
 * Collects a new password for one of three flows chosen by the KeyCachePwd extra: 0 registers an
 * account, 1 resets a forgotten password, 2 changes the password. The KeyCachePhone extra is
 * required and asserted in onCreate, and the verify code extra is read when each request is built.
 * After checkPwd accepts, next() hides the keyboard and dispatches by mode, each request carrying
 * the MD5 of the trimmed password. Modes 1 and 2 call the same endpoint and differ in where they
 * go afterwards and in updating the saved auto-login hash.
 */
package com.galvafen.caltaren.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvafen.caltaren.api.IUserInfoApi;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.PreWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.user.ForgetPwd;
import com.galvafen.caltaren.business.user.UserRegister;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.utils.AssertUtils;
import com.galvafen.caltaren.utils.MD5Util;
import com.galvafen.caltaren.utils.NumberUtils;
import com.galvafen.caltaren.views.XEditText;
import com.galvafen.caltaren.views.utils.ViewUtils;

/**
 * @describe：设置密码（注册、忘记密码、修改密码）
 */

public class SetPwdActivity extends BaseActivity {

    /**
     * Any other value passes checkPwd but makes next() do nothing.
     */
    private int mode = 0;//0=注册，1=忘记密码，2=修改密码
    private FloatingActionButton btnNext;
    private XEditText xetPwd;
    private TextView tvHint;
    private View line;
    private String phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        mode = getIntent().getIntExtra("KeyCachePwd", 0);
        phone = getIntent().getStringExtra("KeyCachePhone");
        // Asserted before any view is set up, so a missing phone stops the screen here.
        AssertUtils.assertNotNullString(phone, "you must input phone by AccountConstants.KEY_CACHE_PHONE!!!");
        initView();
        addListener();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // There is no once-only flag here: every focus gain refocuses the password field and
        // requests the keyboard after 800 ms.
        if (hasFocus) {
            xetPwd.postDelayed(() -> {
                xetPwd.requestFocus();
                ViewUtils.showSoftInput(this, xetPwd, true);
            }, 800);
        }
    }

    private void addListener() {
        xetPwd.setOnXFocusChangeListener((v, hasFocus) -> line.setBackground(RWrapper.getDrawable(hasFocus ? R.color.blue : R.color.gray_line)));

        xetPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the raw length, spaces included, while checkPwd judges trimmed text. For
                // example, "   " enables the button, but pressing it shows the empty-password
                // toast.
                btnNext.setEnabled(s.length() > 0);
            }
        });

        btnNext.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                next();
            }
        });


    }

    /**
     * 根据条件处理不同逻辑
     */
    private void next() {
        if (checkPwd()) {
            ViewUtils.showSoftInput(this, xetPwd, false);
            if (mode == 0) {
                //处理注册逻辑
                register();
            } else if (mode == 1) {
                //处理忘记密码逻辑
                forgetPwd();
            } else if (mode == 2) {
                //修改过和忘记密码逻辑一样，只不过需要从当前用户进去处理
                updatePwd();
            }
        }
    }

    private void register() {
        UserRegister.Request request = new UserRegister.Request();
        //暂时手机号代替用户名
        request.nickName = NumberUtils.formatPhoneNumber(this.phone);
        String password = MD5Util.getMD5String(xetPwd.getTextTrimmed());
        // Re-reads the same extra that onCreate stored in the phone field; this local shadows the
        // field for the rest of the method.
        String phone = getIntent().getStringExtra("KeyCachePhone");
        request.phone = phone;
        request.password = password;
        request.verifyCode = getIntent().getStringExtra("KeyVerifyCode");
        Api.load(this, Api.api(IUserInfoApi.class).register(request.sign()), response -> {
            if (BaseResponse.checkContent(response)) {

                Intent intent = new Intent(this, AddHeaderActivity.class);
                intent.putExtra("KeyCachePhone", phone);
                // The next screen receives the plain trimmed password, not the hash, plus the user
                // id from the response content.
                intent.putExtra("KeyCachePwd", xetPwd.getTextTrimmed());
                intent.putExtra("KeyExtraUserID", response.getContent().getUserId());
                ActWrapper.startActivity(this, intent);
                finish();
            } else {
                // A response that fails the content check only shows the server-empty toast and
                // keeps this screen open.
                ToastWrapper.showToast(RWrapper.getString(R.string.server_return_empty));
            }
        });
    }

    private void forgetPwd() {
        ForgetPwd.Request request = new ForgetPwd.Request();
        request.phone = phone;
        request.newPassword = MD5Util.getMD5String(xetPwd.getTextTrimmed());
        request.verifyCode = getIntent().getStringExtra("KeyVerifyCode");
        Api.load(this, Api.api(IUserInfoApi.class).forgetPwd(request.sign()), response -> {
            // The success toast and navigation run for any response delivered here, without a
            // content check.
            ToastWrapper.showToast(RWrapper.getString(R.string.account_pwd_update_success));
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("KeyCachePhone", phone);
            // NEW_TASK together with CLEAR_TASK clears the current task, so login becomes its only
            // screen, prefilled with this phone.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ActWrapper.startActivity(this, intent);
        });
    }

    private void updatePwd() {
        ForgetPwd.Request request = new ForgetPwd.Request();
        request.phone = phone;
        request.newPassword = MD5Util.getMD5String(xetPwd.getTextTrimmed());
        request.verifyCode = getIntent().getStringExtra("KeyVerifyCode");
        Api.load(this, Api.api(IUserInfoApi.class).forgetPwd(request.sign()), response -> {
            ToastWrapper.showToast(RWrapper.getString(R.string.account_pwd_update_success));
            // the cached login keeps working with the new password
            PreWrapper.putString("galvafen_sp", "KeyAutoLoginPwd", request.newPassword);
            Intent intent = new Intent(this, AccountSafeActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, an AccountSafeActivity already in the stack is
            // brought forward and every screen above it, this one included, is removed.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActWrapper.startActivity(this, intent);
        });
    }

    /**
     * @return 密码是否OK
     */
    private boolean checkPwd() {
        boolean isOk = false;
        // Empty after trimming and shorter than 6 characters give different toasts; only 6 or more
        // trimmed characters return true.
        if (TextUtils.isEmpty(xetPwd.getTextTrimmed())) {
            ToastWrapper.showToast(RWrapper.getString(R.string.account_pwd_null_hint));
        } else if (xetPwd.getTextTrimmed().length() < 6) {
            ToastWrapper.showToast(getString(R.string.account_pwd_length_hint));
        } else {
            isOk = true;
        }
        return isOk;
    }


    private void initView() {
        btnNext = findViewById(R.id.fab_next);
        xetPwd = findViewById(R.id.xet_pwd);
        tvHint = findViewById(R.id.tv_pwd_hint);
        line = findViewById(R.id.view_line_pwd);
    }

    @Override
    protected void initTitleView(@NonNull ITitleView titleView) {
        titleView.setOnLeftClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                // Hides the keyboard before going back through onBackPressed, which hides it
                // again.
                ViewUtils.showSoftInput(this, xetPwd, false);
                onBackPressed();
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Finger-up on the activity itself hides the keyboard; the base handling decides the
        // return value.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                ViewUtils.showSoftInput(this, xetPwd, false);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the base back handling has started closing the screen and hides the soft
        // input through the implicit variant.
        ViewUtils.showSoftInputImplicitly(this, xetPwd, false);
    }
}
