/*
 * Process-wide singleton that holds login-flow state: the callback to run once login succeeds and
 * the app share URL. Login either goes through LoginActivity, which keeps the callback here for it
 * to fetch with getLoginSuccessAction, or goes silently with the phone and password stored in the
 * "galvafen_sp" preferences, falling back to LoginActivity. On a successful silent login the response
 * is injected into UserInfoManager before push is bound, because push binding reads the phone from
 * there. Whether someone is logged in is always judged from UserInfoManager, not from preferences.
 */
package com.galvafen.caltaren.account;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.api.IUserInfoApi;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.PreWrapper;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.user.UserLogin;
import com.galvafen.caltaren.eventbus.EventUpdateUserInfo;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.push.PushWrapper;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class AccountWrapper {

  /**
   * Only one pending action is held. Each login call overwrites it, and nothing here clears it.
   */
  private OnNextAction<Boolean> loginSuccessAction;

  /**
   * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialisation
   * makes that creation happen once even across threads.
   */
  private static final class Sub {
    private static final AccountWrapper INSTANCE = new AccountWrapper();
  }

  public static AccountWrapper getInstance() {
    return Sub.INSTANCE;
  }

  private String shareAppUrl = "";

  /**
   * A new callback is built per call, and it ignores isSuccess, navigating home whatever value it
   * receives. For user id 42 the name is "galvafen_db_42"; DaoWrapper is re-initialised only when its
   * current name differs, so the same database is not reopened.
   */
  public OnNextAction<Boolean> defaultHomeAction() {
    return new OnNextAction<Boolean>() {
      @Override
      public void onNext(Boolean isSuccess) {
        // each user has an own database; switch to it if another one is open
        String dbName = "galvafen_db_" + UserInfoManager.getInstance().userId();
        if (!Objects.equals(dbName, DaoWrapper.getInstance().getDbName())) {
          DaoWrapper.getInstance().init(BaseApp.getInstance(), dbName);
        }
        // NEW_TASK with CLEAR_TASK makes home the only activity of a new task, removing the login
        // screens below it.
        ARouter.getInstance().build("/app/v1/home").addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
        ).navigation();
      }
    };
  }

  public OnNextAction<Boolean> getLoginSuccessAction() {
    return loginSuccessAction;
  }

  public void login(@NonNull Activity activity, OnNextAction<Boolean> action) {
    // The action is stored before the launch so it is already in place when LoginActivity asks for
    // it.
    loginSuccessAction = action;
    ActWrapper.startActivity(activity, LoginActivity.class);
  }

  /**
   * Both values must be non-empty, the same test loginCache applies. Logout removes the password,
   * so this turns false after logging out.
   */
  public boolean isCacheLogin() {
    String phone = PreWrapper.getString("galvafen_sp", "KeyAutoLoginPhone");
    String pwd = PreWrapper.getString("galvafen_sp", "KeyAutoLoginPwd");
    return !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd);
  }

  // logs in with the saved credentials, falling back to the login screen on any failure
  public void loginCache(@NonNull Activity activity, OnNextAction<Boolean> action) {
    String phone = PreWrapper.getString("galvafen_sp", "KeyAutoLoginPhone");
    String pwd = PreWrapper.getString("galvafen_sp", "KeyAutoLoginPwd");
    if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
      login(activity, action);
    } else {
      UserLogin.Request request = new UserLogin.Request();
      request.phone = phone;
      request.password = pwd;
      // On success the response content is injected, push is started and the action gets true. A
      // response failing checkContent and a failed request both hand the same action to login,
      // exactly like missing preferences.
      Api.load(activity, Api.api(IUserInfoApi.class).login(request.sign()), null, response -> {
        if (BaseResponse.checkContent(response)) {
          UserInfoManager.getInstance().inject(response.getContent());
          startPush();
          ActionUtils.next(action, true);
        } else {
          login(activity, action);
        }
      }, null, new Api.FailAction() {
        @Override
        public void onFail(int status, String message) {
          login(activity, action);
        }
      });
    }
  }

  public void startPush() {
    UserInfo userInfo = UserInfoManager.getInstance().userInfo();
    // Nothing is bound when no user is loaded. The phone number serves as the push account,
    // matching stopPush.
    if (userInfo != null) {
      PushWrapper.bindAccountRetryIfFailed(BaseApp.getInstance(), userInfo.getPhone());
    }
  }

  public void stopPush() {
    UserInfo userInfo = UserInfoManager.getInstance().userInfo();
    if (userInfo != null) {
      PushWrapper.delAccount(BaseApp.getInstance(), userInfo.getPhone());
    }
  }

  public boolean isLogin() {
    // Stored credentials alone do not count as logged in until a user has been injected.
    return UserInfoManager.getInstance().userInfo() != null;
  }

  public void refreshUserInfo() {
    // Only an event is posted here; any refreshing is done by its subscribers.
    EventBus.getDefault().post(new EventUpdateUserInfo());
  }

  public void injectShareAppUrl(String url) {
    // Stored as given, and getShareAppUrl returns it unchanged.
    shareAppUrl = url;
  }

  public String getShareAppUrl() {
    return shareAppUrl;
  }
}
