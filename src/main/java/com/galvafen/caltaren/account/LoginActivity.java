/*
 * Runs the phone-and-password sign-in screen. The phone field is prefilled from the intent extra
 * or the last saved login phone, and a shared watcher enables the confirm button once both fields
 * hold text. Pressing the button runs checkInput and then sends the phone and the MD5 of the
 * password to the login API. On success the returned user info is injected, push is started, the
 * phone and hash are saved for auto-login, and the next action runs before the screen closes.
 * Status 205 opens a register dialog; other failures show the server message and the error label.
 */
package com.galvafen.caltaren.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvafen.caltaren.api.IUserInfoApi;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.WeakHandler;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.PreWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.user.UserLogin;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.utils.MD5Util;
import com.galvafen.caltaren.utils.NumberUtils;
import com.galvafen.caltaren.views.XEditText;
import com.galvafen.caltaren.views.dialog.DialogWrapper;
import com.galvafen.caltaren.views.utils.ViewUtils;
import com.galvafen.caltaren.widget.web.ui.WebViewController;

/**
 * @describe：登录第一个页面
 */

public class LoginActivity extends BaseActivity {

    private XEditText xetPhone;
    private XEditText xetPwd;
    private TextView tvRegister;
    private TextView tvForgetPwd;
    private TextView tvLoginError;

    private Button btnSure;
    private View viewRoot;
    private TextView tvPrivacy;
    private View linePwd;
    private View linePhone;
    /**
     * Built in addListener and handed to both input fields, so either field's keyboard events
     * drive the same instance over viewRoot and btnSure.
     */
    private KeyboardScrollAnimListener keyboardListener;

    /**
     * Guards onWindowFocusChanged so the delayed focus and keyboard happen only on the first focus
     * gain of this instance.
     */
    private boolean isShowedKeyboard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    private void initViews() {
        tvRegister = findViewById(R.id.tv_register);
        xetPhone = findViewById(R.id.xet_phone);
        xetPwd = findViewById(R.id.xet_pwd);
        btnSure = findViewById(R.id.btn_sure);
        viewRoot = findViewById(R.id.view_root);
        linePhone = findViewById(R.id.view_login_line);
        linePwd = findViewById(R.id.view_pwd_line);

        tvLoginError = findViewById(R.id.tv_login_error);

        tvPrivacy = findViewById(R.id.tv_privacy);
        tvPrivacy.setText(Html.fromHtml(RWrapper.getString(R.string.account_privacy)));
        // A phone passed by the caller wins; only when it is null or empty is the saved auto-login
        // phone used, and that falls back to empty text.
        String phoneString = getIntent().getStringExtra("KeyCachePhone");
        if (TextUtils.isEmpty(phoneString)) {
            phoneString = PreWrapper.getString("galvafen_sp", "KeyAutoLoginPhone", "");
        }
        xetPhone.setTextEx(phoneString);
        addListener();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !isShowedKeyboard) {
            isShowedKeyboard = true;
            // If the prefilled phone already passes the mobile-number check, the password field
            // gets focus; otherwise the phone field does. Either way the soft input is requested
            // 800 ms later.
            if (NumberUtils.isMobileNum(xetPhone.getTextTrimmed())) {
                xetPwd.postDelayed(() -> {
                    xetPwd.requestFocus();
                    ViewUtils.showSoftInputImplicitly(this, xetPwd, true);
                }, 800);
            } else {
                xetPhone.postDelayed(() -> {
                    xetPhone.requestFocus();
                    ViewUtils.showSoftInputImplicitly(this, xetPhone, true);
                }, 800);
            }
        }
    }

    private void addListener() {

        keyboardListener = new KeyboardScrollAnimListener(viewRoot, btnSure);

        xetPhone.setKeyboardListener(keyboardListener);
        xetPwd.setKeyboardListener(keyboardListener);

        TextWatcher checkInputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness after trimming is tested here; format and length are judged by
                // checkInput on click. For example, phone "138" and password "a" enable the
                // button, but login then stops with the phone toast.
                btnSure.setEnabled(xetPhone.getTextTrimmed().length() > 0 && xetPwd.getTextTrimmed().length() > 0);
            }
        };
        xetPhone.addTextChangedListener(checkInputWatcher);
        xetPwd.addTextChangedListener(checkInputWatcher);

        // The underline under each field turns blue while it has focus and gray otherwise.
        xetPhone.setOnXFocusChangeListener((v, hasFocus) -> linePhone.setBackground(RWrapper.getDrawable(hasFocus ? R.color.blue : R.color.gray_line)));
        xetPwd.setOnXFocusChangeListener((v, hasFocus) -> linePwd.setBackground(RWrapper.getDrawable(hasFocus ? R.color.blue : R.color.gray_line)));

        btnSure.setOnClickListener(v -> {
            // Every click handler here is gated by ClickWrapper.canClick, so a click it rejects
            // does nothing.
            if (ClickWrapper.canClick(v)) {
                login();
            }
        });

        tvRegister.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                register();
            }
        });

        tvPrivacy.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                openPrivacy();
            }
        });

        // tvForgetPwd is looked up here rather than in initViews, so it stays null until
        // addListener has run.
        tvForgetPwd = findViewById(R.id.tv_forget_pwd);
        tvForgetPwd.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                forgetPwd();
            }
        });
    }

    /**
     * 忘记密码
     */
    private void forgetPwd() {
        ViewUtils.showSoftInput(this, xetPhone, false);
        ViewUtils.showSoftInput(this, xetPwd, false);
        Intent intent = new Intent(this, VerifyPhoneActivity.class);
        // Mode 1 marks the forgot-password flow for the next screens; register passes 0. The
        // trimmed phone, possibly empty, travels with it.
        intent.putExtra("KeyCachePwd", 1);
        intent.putExtra("KeyCachePhone", xetPhone.getTextTrimmed());
        ActWrapper.startActivity(this, intent);
    }

    /**
     * 注册
     */
    private void register() {
        Intent intent = new Intent(this, VerifyPhoneInputActivity.class);
        intent.putExtra("KeyCachePwd", 0);
        intent.putExtra("KeyCachePhone", xetPhone.getTextTrimmed());
        ActWrapper.startActivity(this, intent);
    }

    /**
     * 登录
     */
    private void login() {
        // Nothing is sent unless checkInput accepts; on rejection it has already shown its own
        // toast.
        if (checkInput()) {
            ViewUtils.showSoftInput(this, xetPhone, false);
            ViewUtils.showSoftInput(this, xetPwd, false);
            UserLogin.Request request = new UserLogin.Request();
            String phone = xetPhone.getTextTrimmed();
            // The request carries only the MD5 hash of the trimmed password, and that same hash is
            // what gets saved below.
            String password = MD5Util.getMD5String(xetPwd.getTextTrimmed());
            request.phone = phone;
            request.password = password;
            Api.load(this, Api.api(IUserInfoApi.class).login(request.sign()), response -> {
                // When the content check fails, this branch does nothing: no toast and no change
                // to the error label.
                if (BaseResponse.checkContent(response)) {
                    tvLoginError.setVisibility(View.GONE);
                    UserInfoManager.getInstance().inject(response.getContent());
                    AccountWrapper.getInstance().startPush();
                    // This phone is what initViews prefills on the next visit when no phone extra
                    // is given.
                    PreWrapper.putString("galvafen_sp", "KeyAutoLoginPhone", phone);
                    PreWrapper.putString("galvafen_sp", "KeyAutoLoginPwd", password);
                    enterHome();
                }
            }, (status, message) -> {
                // 205：该手机号未注册
                if (status == 205) {
                    // The dialog replaces the inline error for an unregistered number, so the
                    // label is hidden rather than shown.
                    tvLoginError.setVisibility(View.GONE);
                    showNoRegisterDialog();
                } else {
                    ToastWrapper.showToast(message);
                    tvLoginError.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 未注册弹框提示
     */
    private void showNoRegisterDialog() {
        DialogWrapper.Builder.with(this)
                .title(RWrapper.getString(R.string.account_hint))
                .content(RWrapper.getString(R.string.account_no_register))
                .sureText(RWrapper.getString(R.string.account_register_text))
                .sureListener(v -> {
                    if (ClickWrapper.canClick(v)) {
                        // Registration opens 400 ms after the dialog button is pressed, through a
                        // WeakHandler.
                        new WeakHandler().postDelayed(this::register, 400);
                    }
                }).show();
    }


    /**
     * 登录成功进入主界面
     */
    private void enterHome() {
        // A login-success action set elsewhere takes priority; otherwise the default home action
        // runs. Either receives true, and finish() then closes this screen.
        OnNextAction<Boolean> action = AccountWrapper.getInstance().getLoginSuccessAction();
        if (action == null) {
            action = AccountWrapper.getInstance().defaultHomeAction();
        }
        ActionUtils.next(action, true);
        finish();
    }


    /**
     * 检查输入的手机号、密码是否正确合法
     *
     * @return true or false
     */
    private boolean checkInput() {
        boolean checked = false;
        String phone = xetPhone.getTextTrimmed();
        // The phone is checked first; the password is only looked at once the phone is valid.
        // Example: a valid phone with "12345" (5 chars) gets the length toast, while "123456"
        // passes.
        if (!TextUtils.isEmpty(phone) && NumberUtils.isMobileNum(phone)) {
            String pwd = xetPwd.getTextTrimmed();
            if (TextUtils.isEmpty(pwd)) {
                ToastWrapper.showToast(R.string.account_pwd_null_hint);
            } else if (pwd.length() < 6) {
                ToastWrapper.showToast(getString(R.string.account_pwd_length_hint));
            } else {
                checked = true;
            }
        } else {
            ToastWrapper.showToast(R.string.account_phone_hint);
        }
        return checked;
    }


    /**
     * 浏览隐私
     */
    private void openPrivacy() {
        // The agreement page URL is the API base host followed by "/web/agreement.html", and the
        // page's own HTML title may replace the given title.
        WebViewController controller = WebViewController.Builder.with(this)
                .title(RWrapper.getString(R.string.account_privacy_hint))
                .titleChangeByHTML(true)
                .url(String.format("%s/web/agreement.html", Api.getBaseHostUrl()))
                .build();
        controller.load();
    }

    @Override
    protected View titleView() {
        // Returns null, so no title view is supplied to the base activity for this screen.
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches that reach the activity itself hide the keyboard for both fields on finger-up,
        // then the base handling decides the return value.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                ViewUtils.showSoftInput(this, xetPhone, false);
                ViewUtils.showSoftInput(this, xetPwd, false);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
