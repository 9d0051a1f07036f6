/*
 * Settings screen that wires five rows to actions: opening account security, opening feedback,
 * clearing the app cache directory, sharing the app as a web link through WeChat, and logging out
 * after a confirmation dialog. The cache size label is computed from disk when the screen opens
 * and computed again after a clear. Logout runs its steps in a fixed order. It unbinds push, drops
 * the in-memory user, clears the activity stack and removes the saved password, then starts
 * LoginActivity as the root of a new task and finishes this screen.
 */
package com.galvafen.caltaren.account;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caltaren.wrappers.share.wxapi.WXShareManager;
import com.galvafen.caltaren.base.ActStackHelper;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.PreWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.utils.FileUtil;
import com.galvafen.caltaren.views.dialog.DialogWrapper;

import java.io.File;
import java.util.Locale;

@Route(path = "/account/v1/setting")
public class AccountSettingActivity extends BaseActivity {

  /**
   * Kept as a field so clearCache can rewrite the size after deleting files.
   */
  private TextView tvClearSize;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account_setting);
    tvClearSize = findViewById(R.id.tv_account_clear);
    // FileUtil.getDirSize is printed as an integer with "kb" appended, with no unit conversion
    // here: a result of 512 shows "512kb".
    tvClearSize.setText(String.format(Locale.getDefault(), "%dkb", FileUtil.getDirSize(new File(FileUtil.getCachePath(BaseApp.getInstance())))));
    // Every row handler first asks ClickWrapper.canClick, and a rejected click does nothing.
    findViewById(R.id.view_account).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (ClickWrapper.canClick(view)) {
          enterAccount();
        }
      }
    });
    findViewById(R.id.view_question).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (ClickWrapper.canClick(view)) {
          enterFeedback();
        }
      }
    });
    findViewById(R.id.view_clear).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (ClickWrapper.canClick(view)) {
          clearCache();
        }
      }
    });
    findViewById(R.id.view_share).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (ClickWrapper.canClick(view)) {
          share();
        }
      }
    });
    findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (ClickWrapper.canClick(view)) {
          showLogoutDialog();
        }
      }
    });
  }

  private void enterAccount() {
    ActWrapper.startActivity(this, AccountSafeActivity.class);
  }

  private void enterFeedback() {
    ActWrapper.startActivity(this, AccountFeedbackActivity.class);
  }

  private void clearCache() {
    FileUtil.deleteDir(FileUtil.getCachePath(BaseApp.getInstance()));
    // The size is measured again rather than set to zero, so the label shows whatever getDirSize
    // reports for the cache path after deletion.
    tvClearSize.setText(String.format(Locale.getDefault(), "%dkb", FileUtil.getDirSize(new File(FileUtil.getCachePath(BaseApp.getInstance())))));
    ToastWrapper.showToast(RWrapper.getString(R.string.clear_success));
  }

  private void share() {
    // The URL comes from AccountWrapper and is the empty string until injectShareAppUrl has been
    // called. The logo bitmap is decoded anew on every share. The callback only reacts to a false
    // result with an error toast, and success is silent.
    WXShareManager.getInstance().shareWeb(0, AccountWrapper.getInstance().getShareAppUrl(),
        RWrapper.getString(R.string.account_share_app_title),
        RWrapper.getString(R.string.account_share_app_desc),
        BitmapFactory.decodeResource(getResources(), R.drawable.icon_app_logo),
        new OnNextAction<Boolean>() {
          @Override
          public void onNext(Boolean result) {
            if (!result) {
              ToastWrapper.showToast(RWrapper.getString(R.string.account_share_app_error));
            }
          }
        });
  }

  private void showLogoutDialog() {
    // Logout only happens from the sure button, and that listener also goes through canClick.
    DialogWrapper.Builder.with(this)
      .title(RWrapper.getString(R.string.account_hint2))
      .content(RWrapper.getString(R.string.account_confirm_logout))
        .sureText(RWrapper.getString(R.string.account_confirm))
        .sureListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (ClickWrapper.canClick(view)) {
              logout();
            }
          }
        }).show();
  }

  private void logout() {
    // stopPush looks up the phone through UserInfoManager, so it must run before that manager is
    // cleared, or the push account of the leaving user would not be removed.
    AccountWrapper.getInstance().stopPush();
    UserInfoManager.getInstance().clear();
    ActStackHelper.getInstance().clear(true);
    // forget the saved password so the next launch does not log in automatically
    PreWrapper.remove(BaseApp.getInstance(), "galvafen_sp", "KeyAutoLoginPwd");
    Intent intent = new Intent(this, LoginActivity.class);
    // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK. Together
    // they make LoginActivity the sole activity of a fresh task, so Back cannot return to screens
    // of the logged-out session.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    ActWrapper.startActivity(this, intent);
    // This screen is also finished explicitly after the launch.
    finish();
  }

  @Override
  protected void initTitleView(@NonNull ITitleView titleView) {
    super.initTitleView(titleView);
    titleView.setCenterTitle(RWrapper.getString(R.string.account_setting));
  }
}
