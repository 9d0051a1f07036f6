/*
 * Collects a nickname and a password typed twice, registers the user, then logs in with the same
 * credentials in one chained request. initView binds the views and calls addListener, which wires
 * the keyboard, focus and text listeners. The confirm button stays disabled until the name field
 * is non-empty, and a click runs the full checks in register. The phone number comes from the
 * launching intent's "KeyCachePhone" extra. When BaseResponse.checkContent accepts the login
 * response, saveUserInfo stores it, fires the shared login-success action and closes the screen,
 * while the pending subscription is kept in disposable and cancelled in onDestroy.
 */
package com.galvafen.caltaren.account;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.gyf.barlibrary.ImmersionBar;
import com.galvafen.caltaren.api.IUserInfoApi;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.SoftKeyInputHelper;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.user.UserLogin;
import com.galvafen.caltaren.business.user.UserRegister;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.network.utils.SchedulerUtils;
import com.galvafen.caltaren.utils.MD5Util;
import com.galvafen.caltaren.views.LoadingWrapper;
import com.galvafen.caltaren.views.XEditText;

import io.reactivex.disposables.Disposable;

public class AddUserInfoActivity extends BaseActivity{

    /**
     * 当前appBar是否展开
     */
    private boolean isAppBarExpanded = true;

    private NestedScrollView scrollView;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;

    private XEditText xetName;
    private XEditText xetPwd;
    private XEditText xetPwdAgain;

    private ImageView imvHeader;
    private Button btnSure;
    private View lineName;
    private View linePwd;
    private View linePwdAgain;

    /**
     * Holds the register-then-login subscription so onDestroy can cancel it; each click that
     * passes the checks replaces it with a new one.
     */
    private Disposable disposable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_info);
        initView();
    }

    private void initView() {
        this.scrollView = (NestedScrollView) findViewById(R.id.item_detail_container);

        this.appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        this.toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        this.toolbar.setNavigationIcon(RWrapper.getDrawable(R.drawable.icon_back));
        setSupportActionBar(toolbar);
        // Status-bar immersion, with the toolbar as the title bar, is set up only from API 21
        // upward; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImmersionBar.with(this).titleBar(toolbar).init();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        this.xetName = (XEditText) findViewById(R.id.xet_name);
        this.xetPwd = (XEditText) findViewById(R.id.xet_pwd);
        this.xetPwdAgain = (XEditText) findViewById(R.id.xet_pwd_again);
        this.imvHeader = (ImageView) findViewById(R.id.imv_header);
        this.btnSure = (Button) findViewById(R.id.btn_sure);
        this.lineName = findViewById(R.id.line_name);
        this.linePwd = findViewById(R.id.line_pwd);
        this.linePwdAgain = findViewById(R.id.line_pwd_again);
        // Starts disabled because the name field is empty at first; the text watcher enables it
        // once a name is typed.
        this.btnSure.setEnabled(false);
        addListener();
    }

    @Override
    protected View titleView() {
        return null;
    }

    private void addListener() {
        SoftKeyInputHelper.assistActivity(this);
        // One listener is shared by all three fields: an open keyboard collapses the app bar and a
        // closed one expands it, and isAppBarExpanded stops repeated setExpanded calls for a state
        // already applied. Every callback then scrolls the content toward its bottom.
        XEditText.KeyboardLayoutListener l = (open, keyboardHeight) -> {
            if(open) {
                if(isAppBarExpanded) {
                    isAppBarExpanded = false;
                    appBarLayout.setExpanded(false ,true);
                }
            } else {
                if(!isAppBarExpanded) {
                    isAppBarExpanded = true;
                    appBarLayout.setExpanded(true ,true);
                }
            }
            scrollView.smoothScrollBy(0, scrollView.getBottom());
        };
        this.xetName.setKeyboardListener(l);
        this.xetPwd.setKeyboardListener(l);
        this.xetPwdAgain.setKeyboardListener(l);
        this.toolbar.setNavigationOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                onBackPressed();
            }
        });
        // Each field's underline turns blue while the field has focus and gray otherwise.
        this.xetName.setOnFocusChangeListener((v, hasFocus) ->
                lineName.setBackgroundColor(RWrapper.getColor(hasFocus ?
                        R.color.blue : R.color.gray_line)));
        this.xetPwd.setOnFocusChangeListener((v, hasFocus) ->
                linePwd.setBackgroundColor(RWrapper.getColor(hasFocus ?
                        R.color.blue : R.color.gray_line)));
        this.xetPwdAgain.setOnFocusChangeListener((v, hasFocus) ->
                linePwdAgain.setBackgroundColor(RWrapper.getColor(hasFocus ?
                        R.color.blue : R.color.gray_line)));

        TextWatcher watcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enablement depends only on the name being non-empty, with no toast; password
                // rules are checked only on click. For example, name "a" with both passwords empty
                // enables the button, and the click then shows the empty-password toast.
                btnSure.setEnabled(checkName(false));
            }
        };

        this.xetName.addTextChangedListener(watcher);
        this.xetPwd.addTextChangedListener(watcher);
        this.xetPwdAgain.addTextChangedListener(watcher);

        this.btnSure.setOnClickListener(v -> {
            if(ClickWrapper.canClick(v)) {
                register();
            }
        });
    }

    /**
     * Validates the second password field in order: empty, shorter than 6 trimmed characters, or
     * different from the first field each show their own toast and return false. For example,
     * "abc12" fails on length before any comparison, while "abc123" in both fields passes.
     */
    private boolean checkPwd() {
        String pwd = this.xetPwdAgain.getTextTrimmed();
        if (TextUtils.isEmpty(pwd)) {
            ToastWrapper.showToast(getString(R.string.account_pwd_null_hint));
            return false;
        } else if (pwd.length() < 6) {
            ToastWrapper.showToast(getString(R.string.account_pwd_length_hint));
            return false;
        } else if(!pwd.equals(this.xetPwd.getTextTrimmed())){
            ToastWrapper.showToast(getString(R.string.account_pwd_again_hint));
            return false;
        }else {
            return true;
        }
    }

    /**
     * isHint only decides whether the toast is shown; the text watcher passes false so typing
     * never produces toasts.
     */
    private boolean checkName(boolean isHint) {
        if (TextUtils.isEmpty(this.xetName.getTextTrimmed())){
            if(isHint){
                ToastWrapper.showToast(getString(R.string.account_name_hint));
            }
            return false;
        }else {
            return true;
        }
    }

    private void register() {
        // The && short-circuits, so a missing name stops before the password checks and at most
        // one toast appears per click.
        if (checkName(true) && checkPwd()) {
            UserRegister.Request r = new UserRegister.Request();
            r.nickName = this.xetName.getTextTrimmed();
            // The password is MD5-hashed once and that same hash is reused for the login request
            // below.
            String pwd = MD5Util.getMD5String(this.xetPwdAgain.getTextTrimmed());
            // getStringExtra returns null when the extra is absent, in which case r.phone is null.
            String phone = getIntent().getStringExtra("KeyCachePhone");
            r.password = pwd;
            r.phone = phone;
            // The register response is not inspected: flatMap sends the login request as soon as
            // register emits, and an error from either call goes to the error consumer. The
            // loading dialog appears on subscribe and is dismissed on completion or error.
            disposable = Api.api(IUserInfoApi.class).register(r.sign())
                    .flatMap(response -> {
                        // 注册后直接登录
                        UserLogin.Request request = new UserLogin.Request();
                        request.phone = phone;
                        request.password = pwd;
                        return Api.api(IUserInfoApi.class).login(request.sign());
                    })
                    .compose(SchedulerUtils.ioToMain())
                    .doOnSubscribe(d -> LoadingWrapper.getInstance().show(this,
                            "", true))
                    .doOnTerminate(() -> LoadingWrapper.getInstance().dismiss())
                    .subscribe(it -> {
                        // Only the login response reaches here, so this check is the one that
                        // decides between saving and the empty-response toast.
                        if (BaseResponse.checkContent(it)) {
                            saveUserInfo(it);
                        } else {
                            ToastWrapper.showToast(RWrapper.getString(R.string.server_return_empty));
                        }
                    }, throwable -> ToastWrapper.showToast(String.valueOf(throwable.getMessage())));

        }
    }

    /**
     * Stores the login content in UserInfoManager, passes true to the login-success action through
     * ActionUtils.next, then finishes this screen.
     */
    private void saveUserInfo(@NonNull UserLogin.Response it) {
        UserInfoManager.getInstance().inject(it.getContent());
        OnNextAction<Boolean> action = AccountWrapper.getInstance().getLoginSuccessAction();
        ActionUtils.next(action, true);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing keeps a request still in flight from calling back into a destroyed activity.
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
