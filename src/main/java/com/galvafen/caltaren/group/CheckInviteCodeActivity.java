/*
 * Screen where the user types a group invite code and checks it with the server before moving on
 * to join. The next button stays disabled until the field holds at least MAX_INVITE_CODE_LENGTH
 * characters. Each time the window regains focus, the field is focused and the keyboard is shown
 * after a delay. A tap, if ClickWrapper allows it, hides the keyboard and sends the trimmed code.
 * A result of 1 opens JoinGroupActivity with the code and the full check response. Any other
 * result shows a failure toast.
 */
package com.galvafen.caltaren.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.galvafen.caltaren.api.IUserGroupApi;
import com.galvafen.caltaren.base.ActStackHelper;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.group.UserGroupCheck;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.views.utils.ViewUtils;

import java.util.Objects;

public class CheckInviteCodeActivity extends BaseActivity {
    private static final int MAX_INVITE_CODE_LENGTH = 8;

    private EditText etCode;
    private FloatingActionButton fabNext;
    private TextWatcher watcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);
        // Registers this activity with ActStackHelper on creation.
        ActStackHelper.getInstance().push(this);

        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(RWrapper.getString(R.string.join_group));
        etCode = findViewById(R.id.et_code);
        fabNext = findViewById(R.id.fab_next);

        // The button starts disabled because the watcher only runs after the first edit.
        fabNext.setEnabled(false);

        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The constant is used as a minimum. Eight or more characters enable the button,
                // and so does a longer paste. The count includes spaces, which verifyInviteCode
                // later trims.
                boolean enable = s.length() >= MAX_INVITE_CODE_LENGTH;
                fabNext.setEnabled(enable);
            }
        };
        etCode.addTextChangedListener(watcher);

        addListener();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // This runs after an 800 ms delay, so the window is ready before the keyboard is asked
            // for. It repeats every time focus returns, for example after coming back from the
            // next screen.
            etCode.postDelayed(() -> {
                etCode.requestFocus();
                ViewUtils.showSoftInputImplicitly(this, etCode, true);
            }, 800);
        }
    }

    private void addListener() {
        fabNext.setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                this.verifyInviteCode();
            }
        });
    }

    private void verifyInviteCode() {
        // The keyboard is hidden before the request so it does not stay over the result or the
        // next page.
        ViewUtils.showSoftInput(this, etCode, false);
        String inviteCode = etCode.getText().toString().trim();

        UserGroupCheck.Request request = new UserGroupCheck.Request();
        request.invitationCode = inviteCode;
        Api.load(this, Api.api(IUserGroupApi.class).check(request.sign()), response -> {
            if (BaseResponse.checkContent(response)) {
                // Objects.equals makes a null result count as failure, so it shows the toast
                // instead of throwing.
                if (Objects.equals(response.getContent().getResult(), 1)) {
                    enterNextPage(response.getContent());
                } else {
                    ToastWrapper.showToast(RWrapper.getString(R.string.invite_group_fail));
                }
            }
        });
    }

    private void enterNextPage(UserGroupCheck.Response response) {
        Intent intent = new Intent(this, JoinGroupActivity.class);
        // The code is trimmed again here so it matches what was sent. The extras use string keys
        // that the receiving activity must read back under the same names.
        intent.putExtra("KeyGroupInviteCode", etCode.getText().toString().trim());
        intent.putExtra("KeyGroupCheckResult", response);
        ActWrapper.startActivity(this, fabNext, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after super.onBackPressed has already started closing the screen.
        ViewUtils.showSoftInputImplicitly(this, etCode, false);
    }
}
