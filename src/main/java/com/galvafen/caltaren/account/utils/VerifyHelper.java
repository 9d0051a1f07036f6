/*
 * Singleton that handles SMS verification codes and a 60-second resend cooldown for each phone.
 * getVerifyCode requests a code and, only on success, saves the send time in preferences under a
 * key that includes the phone. checkCodeTime reads that time back and reports how many seconds of
 * cooldown remain, or 0.
 */
package com.galvafen.caltaren.account.utils;

import android.app.Activity;

import com.galvafen.caltaren.api.IUserInfoApi;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.PreWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.business.user.VerifyCode;
import com.galvafen.caltaren.net.Api;

public class VerifyHelper {
  public static final String KEY_CODE_TIME = "KeyVerifyCodeTime";
  public static final int TIME_COUNT = 60;

  public static VerifyHelper getInstance() {
    return Sub.INSTANCE;
  }

  private static final class Sub {
    /**
     * The holder class is initialised on the first getInstance call, so exactly one instance is
     * created.
     */
    private static final VerifyHelper INSTANCE = new VerifyHelper();
  }

  /**
   * 检查验证码倒计时剩余秒数
   */
  public void checkCodeTime(OnNextAction<Integer> action, String phone) {
    long lastTime = PreWrapper.getLong("galvafen_sp", KEY_CODE_TIME + phone);
    // Integer division floors the result. A code sent 25400 ms ago gives 25 seconds, so 35 is
    // reported; once 60 or more seconds have passed, 0 is reported.
    long pastTime = (System.currentTimeMillis() - lastTime) / 1000;
    if (pastTime < TIME_COUNT) {
      ActionUtils.next(action, (int) (TIME_COUNT - pastTime));
    } else {
      ActionUtils.next(action, 0);
    }
  }

  /**
   * 获取验证码
   */
  public void getVerifyCode(Activity activity, String phone, byte type, OnNextAction<Boolean> action) {
    VerifyCode.Request request = new VerifyCode.Request();
    request.phone = phone;
    request.type = type;
    Api.load(activity, Api.api(IUserInfoApi.class).getVerifyCode(request.sign()), response -> {
      // The time is saved only on success, so a failed request does not start a cooldown.
      PreWrapper.putLong("galvafen_sp", KEY_CODE_TIME + phone, System.currentTimeMillis());
      ActionUtils.next(action, true);
    }, new Api.FailAction() {
      @Override
      public void onFail(int result, String message) {
        // Shows the server's message and reports false so the caller can stay ready to resend.
        ToastWrapper.showToast(message);
        ActionUtils.next(action, false);
      }
    });
  }
}
