/*
 * Shows the phone passed in the intent with its middle digits masked, and moves the user on to
 * code entry when the next button is tapped. The phone and a mode flag arrive as intent extras,
 * and an invalid phone closes the page at once. On each tap, VerifyHelper.checkCodeTime decides
 * whether to open VerifyPhoneCodeActivity directly or to request a new code first. The type of
 * that code depends on mode, and the same phone and mode are forwarded to the code page.
 */
package com.galvafen.caltaren.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.galvafen.caltaren.account.utils.VerifyHelper;
import com.galvafen.caltaren.base.ActStackHelper;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.business.user.VerifyCode;
import com.galvafen.caltaren.utils.NumberUtils;

public class VerifyPhoneActivity extends BaseActivity {

    private static final String HIDE_CHAR = "*";
    /**
     * Characters at index 3 through 6 are replaced, giving four asterisks.
     */
    private static final int HIDE_START = 3;
    private static final int HIDE_END = 7;

    private TextView phoneView;
    private FloatingActionButton btnNext;

    /**
     * Defaults to 0 when the extra is absent; 0 selects the register code type and any other value
     * the update-password type.
     */
    private int mode = 0;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        ActStackHelper.getInstance().push(this);

        mode = getIntent().getIntExtra("KeyCachePwd", 0);

        initView();
        initData();
    }


    private void initView() {
        phoneView = findViewById(R.id.tv_phone);
        btnNext = findViewById(R.id.fab_next);
        addListener();
    }

    private void initData() {
        phone = getIntent().getStringExtra("KeyCachePhone");
        // checkPhone already shows the format-error toast, so this branch only closes the page.
        if (!checkPhone()) {
            ActivityCompat.finishAfterTransition(this);
        } else {
            String phoneHide = formatPhone();
            String showPhone = RWrapper.getString(R.string.account_format_phone, phoneHide);
            phoneView.setText(showPhone);
        }
    }


    /**
     * 格式化手机号，隐藏中间几位
     */
    private String formatPhone() {
        // Numbers of 7 characters or fewer are shown unmasked, which also keeps
        // substring(HIDE_END) in range. For example, "12345678901" becomes "123****8901", and
        // "12345678" becomes "123****8".
        if (phone.length() <= HIDE_END) {
            return phone;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(phone.substring(0, HIDE_START));
        for (int i = 0; i < (HIDE_END - HIDE_START); i++) {
            sb.append(HIDE_CHAR);
        }
        sb.append(phone.substring(HIDE_END));
        return  sb.toString();
    }

    private void addListener() {
        btnNext.setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                verifyPhone();
            }
        });
    }

    /**
     * 判断手机号码
     */
    private void verifyPhone() {
        // The phone is checked again on each tap, although initData has already validated it.
        if (checkPhone()) {
            VerifyHelper.getInstance().checkCodeTime(new OnNextAction<Integer>(){
                @Override
                public void onNext(Integer value) {
                    // A positive value skips requesting a code and goes straight to code entry;
                    // zero or less calls requestVerifyCode.
                    if (value > 0) {
                        enterVerifyPhoneCode();
                    } else {
                        requestVerifyCode();
                    }
                }
            }, phone);
        }
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        byte codeType = (mode == 0) ? VerifyCode.TYPE_REGISTER : VerifyCode.TYPE_UPDATE_PWD;
        VerifyHelper.getInstance().getVerifyCode(this, phone, codeType, new OnNextAction<Boolean>() {
            @Override
            public void onNext(Boolean isSuccess) {
                // Only a successful send opens the code page; on failure the user stays here and
                // can tap again.
                if (isSuccess) {
                    enterVerifyPhoneCode();
                } else {
                    ToastWrapper.showToast(RWrapper.getString(R.string.account_verify_code_send_error));
                }
            }
        });
    }

    /**
     * 开始验证
     */
    private void enterVerifyPhoneCode() {
        Intent intent = new Intent(this, VerifyPhoneCodeActivity.class);
        intent.putExtra("KeyCachePhone", phone);
        intent.putExtra("KeyCachePwd", mode);
        ActWrapper.startActivity(this, intent);
    }

    /**
     * 判断手机号码
     */
    private boolean checkPhone() {
        if (TextUtils.isEmpty(phone) || !NumberUtils.isMobileNum(phone)) {
            ToastWrapper.showToast(RWrapper.getString(R.string.account_phone_format_error));
            return false;
        }
        return true;
    }

}
