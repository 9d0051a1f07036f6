/*
 * Shows the logged-in user's phone number and leads to the password change flow by opening
 * VerifyPhoneActivity with that phone attached. The user is read from UserInfoManager once in
 * onCreate and kept in a field, so the label and the later click both use the same snapshot, and
 * both steps skip the phone when no user is present.
 */
package com.galvafen.caltaren.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.info.UserInfoManager;

public class AccountSafeActivity extends BaseActivity {

  /**
   * Snapshot taken in onCreate and reused by modifyPwd; it stays null when UserInfoManager has no
   * user.
   */
  private UserInfo userInfo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account_safe);
    TextView tvPhone = findViewById(R.id.tv_account_phone);
    userInfo = UserInfoManager.getInstance().userInfo();
    // With no user the phone label keeps whatever text the layout gives it.
    if (userInfo != null) {
      tvPhone.setText(userInfo.getPhone());
    }
    findViewById(R.id.view_pwd).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (ClickWrapper.canClick(view)) {
          modifyPwd();
        }
      }
    });
  }

  private void modifyPwd() {
    Intent intent = new Intent(this, VerifyPhoneActivity.class);
    intent.putExtra("KeyCachePwd", 2);
    // When there is no user the "KeyCachePhone" extra is left out entirely rather than sent empty,
    // so the receiving screen gets only "KeyCachePwd".
    if (userInfo != null) {
      intent.putExtra("KeyCachePhone", userInfo.getPhone());
    }
    ActWrapper.startActivity(AccountSafeActivity.this, intent);
  }

  @Override
  protected void initTitleView(@NonNull ITitleView titleView) {
    super.initTitleView(titleView);
    titleView.setCenterTitle(RWrapper.getString(R.string.account_safe));
    titleView.setLeftImg(RWrapper.getDrawable(R.drawable.icon_back));
  }
}
