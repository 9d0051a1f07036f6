/*
 * Gates entry behind an invite code and locks input for a day after too many wrong tries. onCreate
 * reads the phone from the intent and a per-phone lockout timestamp from preferences, and from
 * these decides whether input is allowed. A text watcher enables the next button once enough
 * characters are typed. A click sends the code to the group check API: a result of 1 opens phone
 * verification, and anything else counts as a failure. The fifth failure disables input and stores
 * the current time, so the screen starts locked for a day afterwards.
 */
package com.galvafen.caltaren.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galvafen.caltaren.api.IUserGroupApi;
import com.galvafen.caltaren.base.ActStackHelper;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.PreWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.group.UserGroupCheck;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.views.utils.ViewUtils;

import java.util.Objects;

/**
 * 欢迎页面
 */
@Route(path = "/account/v1/welcome")
@Deprecated
public class WelcomeActivity extends BaseActivity {
  private static final int MAX_INVITE_CODE_LENGTH = 8;
  /**
   * Number of wrong codes in one visit before input is locked.
   */
  private static final int DEFAULT_RETRY_TIME = 5;
  private String cachePhone = "";
  private EditText etCode;
  private TextView tvError;
  private FloatingActionButton fabNext;
  /**
   * Kept only in memory, so it restarts at zero each time the screen is created; the stored
   * timestamp is what carries the lockout across visits.
   */
  private int failCount = 0;
  private boolean isEnableInvite;
  private TextWatcher watcher;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_welcome);
    ActStackHelper.getInstance().createNewStack(this);
    cachePhone = getIntent().getStringExtra("KeyCachePhone");
    // The key includes the phone, so each phone has its own lockout; a default of 0 means this
    // phone was never locked.
    long lastCheckTime = PreWrapper.getLong("galvafen_sp", "KeyLastTestTime" + cachePhone, 0L);
    // 86400000 ms is 24 hours. With no saved time the difference is huge and input is enabled; a
    // lockout saved one hour ago gives 3600000, which is not more than 86400000, so input stays
    // disabled.
    isEnableInvite = System.currentTimeMillis() - lastCheckTime > 86400000L;
    initView();
  }

  private void initView() {
    ((TextView) findViewById(R.id.tv_title)).setText(R.string.account_welcome);
    etCode = findViewById(R.id.et_code);
    fabNext = findViewById(R.id.fab_next);
    tvError = findViewById(R.id.tv_error);
    fabNext.setEnabled(false);
    // The error text is visible exactly when input is disabled.
    tvError.setVisibility(isEnableInvite ? View.INVISIBLE : View.VISIBLE);
    etCode.setEnabled(isEnableInvite);
    if (isEnableInvite) {
      watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          // Length is counted before trimming, so spaces count toward the 8 here but are removed
          // from the code that is sent.
          boolean z = s.length() >= MAX_INVITE_CODE_LENGTH;
          fabNext.setEnabled(z);
        }
      };
      etCode.addTextChangedListener(watcher);
    }
    addListener();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // The short delay lets the window settle before focusing the field and raising the keyboard;
    // nothing happens while locked.
    if (hasFocus && isEnableInvite) {
      etCode.postDelayed(() -> {
        etCode.requestFocus();
        ViewUtils.showSoftInputImplicitly(this, etCode, true);
      }, 500L);
    }
  }

  private void addListener() {
    fabNext.setOnClickListener(v -> {
      if (ClickWrapper.canClick(v)) {
        verifyInviteCode();
      }
    });
  }

  private void verifyInviteCode() {
    ViewUtils.showSoftInput(this, etCode, false);
    String inviteCode = etCode.getText().toString().trim();

    UserGroupCheck.Request request = new UserGroupCheck.Request();
    request.invitationCode = inviteCode;
    Api.load(this, Api.api(IUserGroupApi.class).check(request.sign()), response -> {
      // Responses that fail checkContent are ignored: no toast and no failure counted.
      if (BaseResponse.checkContent(response)) {
        // Objects.equals compares the result with boxed 1 and also handles a null result, which
        // counts as a failure.
        if (Objects.equals(response.getContent().getResult(), 1)) {
          enterNextPage();
        } else {
          ToastWrapper.showToast(RWrapper.getString(R.string.invite_group_fail));
          ++failCount;
          checkFailCount();
        }
      }
    });
  }

  private void checkFailCount() {
    // For example, the fifth rejected code makes failCount 5, which meets DEFAULT_RETRY_TIME and
    // locks the screen.
    if (failCount >= DEFAULT_RETRY_TIME) {
      etCode.setFocusable(false);
      fabNext.setEnabled(false);
      ViewUtils.showSoftInput(this, etCode, false);
      // Removing the watcher stops later text changes from turning the next button back on.
      etCode.removeTextChangedListener(watcher);
      tvError.setVisibility(View.VISIBLE);
      // Writes the timestamp that onCreate reads under the same key.
      PreWrapper.putLong("galvafen_sp", "KeyLastTestTime" + cachePhone, System.currentTimeMillis());
    }
  }

  private void enterNextPage() {
    Intent intent = new Intent(this, VerifyPhoneInputActivity.class);
    intent.putExtra("KeyCachePwd", 0);
    intent.putExtra("KeyCachePhone", cachePhone);
    ActWrapper.startActivity(this, intent);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Hides the keyboard after the default back handling runs.
    ViewUtils.showSoftInputImplicitly(this, etCode, false);
  }
}
