/*
 * Lets a logged-in user change their password. onCreate requires the current UserInfo and wires
 * the modify button to modifyPwd. modifyPwd validates the fields with checkPwd, then sends MD5
 * hashes of the old and confirmed new password, plus the user's phone, through Api.load. When the
 * response arrives it shows a success toast and closes the page.
 */
package com.galvafen.caltaren.account;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galvafen.caltaren.api.IUserInfoApi;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.business.user.UpdatePwd;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.utils.MD5Util;
import com.galvafen.caltaren.views.XEditText;
import com.galvafen.caltaren.views.utils.ViewUtils;

/**
 * 修改密码界面
 */
@Deprecated
public class UpdatePwdActivity extends BaseActivity {

    private XEditText xetOldPwd;
    private XEditText xetPwd;
    private XEditText xetPwdAgain;

    /**
     * Set from UserInfoManager in onCreate and read later only for the phone number sent with the
     * request.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upadte_pwd);

        userInfo = UserInfoManager.getInstance().userInfo();
        // Without a user there is no phone to send, so the page throws rather than opening.
        if (userInfo == null) {
            throw new IllegalArgumentException("you must init user info before enter this page！！！");
        }

        xetOldPwd = findViewById(R.id.xet_old_pwd);
        xetPwd = findViewById(R.id.xet_pwd);
        xetPwdAgain = findViewById(R.id.xet_pwd_again);

        findViewById(R.id.btn_modify_pwd).setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                modifyPwd();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time the window regains focus; the 500 ms postDelayed lets the window settle
        // before the old-password field takes focus and the soft input call is made with true.
        if (hasFocus) {
            xetOldPwd.postDelayed(() -> {
                xetOldPwd.requestFocus();
                ViewUtils.showSoftInputImplicitly(this, xetOldPwd, true);
            }, 500);
        }
    }

    /**
     * 修改密码
     */
    private void modifyPwd() {
        if (checkPwd()) {
            ViewUtils.showSoftInputImplicitly(this, xetPwdAgain, false);
            UpdatePwd.Request request = new UpdatePwd.Request();
            request.oldPassword = MD5Util.getMD5String(xetOldPwd.getTextTrimmed());
            // The new password is read from the confirmation field; checkPwd has already required
            // it to equal xetPwd, so both hold the same trimmed text.
            request.newPassword = MD5Util.getMD5String(xetPwdAgain.getTextTrimmed());
            request.phone = userInfo.getPhone();
            // The request is signed before it is passed to updatePwd; this callback only handles
            // the response, showing the toast and finishing.
            Api.load(this,
                    Api.api(IUserInfoApi.class).updatePwd(request.sign()),
                    objectHttpResponse -> {
                        ToastWrapper.showToast(RWrapper.getString(R.string.modify_success));
                        finish();
                    }
            );
        }
    }

    /**
     * 判断密码
     */
    private boolean checkPwd() {
        // Checks stop at the first failure, each showing one toast: empty old password, empty new
        // password, fewer than 6 characters, then a mismatch between the two new fields. For
        // example, old "a" and new "12345" fails on length and never reaches the comparison.
        if (TextUtils.isEmpty(xetOldPwd.getTextTrimmed())) {
            ToastWrapper.showToast(RWrapper.getString(R.string.account_input_old_pwd));
        } else {
            String pwd = xetPwdAgain.getTextTrimmed();
            if (TextUtils.isEmpty(pwd)) {
                ToastWrapper.showToast(getString(R.string.account_pwd_null_hint));
            } else if (pwd.length() < 6) {
                ToastWrapper.showToast(getString(R.string.account_pwd_length_hint));
            } else if (!pwd.equals(xetPwd.getTextTrimmed())){
                ToastWrapper.showToast(getString(R.string.account_pwd_again_hint));
            } else {
                return true;
            }
        }
        // Reached from every toast branch, so a false result has already told the user why.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ViewUtils.showSoftInput(this, xetPwdAgain, false);
    }

    @Override
    protected void initTitleView(@NonNull ITitleView titleView) {
        super.initTitleView(titleView);

        titleView.setCenterTitle(RWrapper.getString(R.string.account_modify_pwd));
        titleView.setLeftImg(RWrapper.getDrawable(R.drawable.icon_back));
    }

}
