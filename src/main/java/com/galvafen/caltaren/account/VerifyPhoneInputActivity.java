/*
 * Collects and checks the phone number that starts the register or password-update flow, then
 * hands it to VerifyPhoneCodeActivity. The screen pushes itself onto ActStackHelper, and the code
 * screen clears that stack after a successful check. On the next button it checks the number and
 * asks VerifyHelper whether a countdown is still running for it. It then either opens the code
 * screen straight away or requests a new code first. The mode from the "KeyCachePwd" extra, 0 when
 * absent, picks the code type and is passed on unchanged.
 */
package com.galvafen.caltaren.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvafen.caltaren.account.utils.VerifyHelper;
import com.galvafen.caltaren.base.ActStackHelper;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.business.user.VerifyCode;
import com.galvafen.caltaren.utils.NumberUtils;
import com.galvafen.caltaren.views.XEditText;
import com.galvafen.caltaren.views.utils.ViewUtils;

/**
 * Description:输入手机号页面
 */
public class VerifyPhoneInputActivity extends BaseActivity {
    private FloatingActionButton btnNext;
    private XEditText xetPhone;
    private View linePhone;
    private int mode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone_input);
        ActStackHelper.getInstance().push(this);
        mode = getIntent().getIntExtra("KeyCachePwd", 0);
        initView();
        initData();
    }

    private void initView() {
        xetPhone = findViewById(R.id.xet_phone);
        btnNext = findViewById(R.id.fab_next);
        linePhone = findViewById(R.id.view_line_phone);
        btnNext.setEnabled(false);
        TextView tvArea = findViewById(R.id.tv_area);
        tvArea.setText(Html.fromHtml(RWrapper.getString(R.string.account_area_input_phone)));
        String phone = getIntent().getStringExtra("KeyCachePhone");
        // Prefills a number passed in through the "KeyCachePhone" extra; initData sets it again
        // only when the extra is non-empty.
        xetPhone.setTextEx(phone);
        addListener();
    }

    private void initData() {
        String phone = getIntent().getStringExtra("KeyCachePhone");
        if (!TextUtils.isEmpty(phone)) {
            xetPhone.setTextEx(phone);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the window gains focus and no valid mobile number is present yet, the phone field
        // gets focus and the keyboard after 800 ms; a valid prefilled number leaves the keyboard
        // hidden.
        if (hasFocus) {
            String phone = xetPhone.getTextTrimmed();
            if (TextUtils.isEmpty(phone) || !NumberUtils.isMobileNum(phone)) {
                xetPhone.postDelayed(() -> {
                    xetPhone.requestFocus();
                    ViewUtils.showSoftInput(this, xetPhone, true);
                }, 800);
            }
        }
    }

    private void addListener() {
        //输入框，颜色值回调
        xetPhone.setOnXFocusChangeListener((v, hasFocus) ->
                linePhone.setBackgroundColor(RWrapper.getColor(hasFocus ? R.color.blue :
                        R.color.gray_line)));
        TextWatcher checkInputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button for any non-empty text; the number's format is checked only
                // on click, by checkPhone.
                btnNext.setEnabled(s.length() > 0);
            }
        };
        xetPhone.addTextChangedListener(checkInputWatcher);
        btnNext.setOnClickListener(view -> {
            if (!ClickWrapper.canClick(view)) return;
            verifyPhone();
        });
    }

    /**
     * 验证Phone
     */
    private void verifyPhone() {
        if (checkPhone()) {
            // A positive remaining count means a code already went to this number recently, so the
            // code screen opens without sending another; otherwise a new code is requested first.
            VerifyHelper.getInstance().checkCodeTime(count -> {
                if (count > 0) {
                    enterVerifyPhoneCode();
                } else {
                    requestVerifyCode();
                }
            }, xetPhone.getTextTrimmed());
        }
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        byte codeType = (mode == 0) ? VerifyCode.TYPE_REGISTER : VerifyCode.TYPE_UPDATE_PWD;
        // Only a successful send opens the code screen; on failure the phone field takes focus
        // again so the number can be corrected.
        VerifyHelper.getInstance().getVerifyCode(this, xetPhone.getTextTrimmed(), codeType, isSuccess -> {
            if (isSuccess) {
                enterVerifyPhoneCode();
            } else {
                xetPhone.requestFocus();
            }
        });
    }

    /**
     * 进入输入验证码页面
     */
    private void enterVerifyPhoneCode() {
        // Hides the keyboard before leaving; this screen is not finished here.
        ViewUtils.showSoftInput(this, xetPhone, false);
        Intent intent = new Intent(this, VerifyPhoneCodeActivity.class);
        intent.putExtra("KeyCachePhone", xetPhone.getTextTrimmed());
        intent.putExtra("KeyCachePwd", mode);
        ActWrapper.startActivity(this, intent);
    }

    private boolean checkPhone() {
        String phone = xetPhone.getTextTrimmed();
        // Rejects an empty or non-mobile number with a toast and blocks the next step.
        if (TextUtils.isEmpty(phone) || !NumberUtils.isMobileNum(phone)) {
            ToastWrapper.showToast(getString(R.string.account_phone_hint));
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
                ViewUtils.showSoftInput(this, xetPhone, false);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ViewUtils.showSoftInput(this, xetPhone, false);
    }
}
