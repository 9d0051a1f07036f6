/*
 * Shows a group's invitation code and lets the user copy it or share the group link to WeChat. The
 * GroupInfo must arrive as a serializable extra under KEY_STR_GROUP_INFO and must carry a
 * non-empty invitation code. Otherwise onCreate throws before any view is bound, so every later
 * method can rely on groupInfo being set. Both buttons pass through ClickWrapper.canClick before
 * they act.
 */
package com.galvafen.caltaren.group;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.caltaren.wrappers.share.wxapi.WXShareManager;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.utils.ClipboardUtils;

public class InviteFriendActivity extends BaseActivity {

    public static final String KEY_STR_GROUP_INFO = "KEY_STR_GROUP_INFO";
    private TextView tvInviteCode;
    private GroupInfo groupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        groupInfo = (GroupInfo) getIntent().getSerializableExtra(KEY_STR_GROUP_INFO);
        // Precondition check: a missing extra and an empty code both throw, which ends the screen
        // at creation.
        if (groupInfo == null || TextUtils.isEmpty(groupInfo.getInvitationCode())) {
            throw new IllegalArgumentException("you input invite code is null!!!");
        }
        initView();
    }

    private void initView() {
        tvInviteCode = (TextView) findViewById(R.id.tv_invite_code);
        tvInviteCode.setText(groupInfo.getInvitationCode());
        Button btnInvite = (Button) findViewById(R.id.btn_invite);
        findViewById(R.id.btn_copy).setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                copyInviteCode();
            }
        });
        btnInvite.setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                inviteFriend();
            }
        });
    }

    /**
     * 复制邀请码
     */
    private void copyInviteCode() {
        // Copies the text shown in the TextView, which initView filled with the invitation code.
        // The success toast appears only when the copy reports true, and nothing is shown on
        // failure.
        if (ClipboardUtils.copy2Clipboard(this, tvInviteCode.getText().toString())) {
            ToastWrapper.showToast(RWrapper.getString(R.string.copy_success));
        }
    }

    /**
     * 邀请好友(分享微信)
     */
    private void inviteFriend() {
        // The share title is the group_invite_hint string formatted with the group title. The
        // description comes from the group's type info (empty when absent), and the app logo is
        // decoded as the thumbnail. A failed share only shows a toast.
        WXShareManager.getInstance().shareWeb(0,
                groupInfo.getShareUrl(),
                RWrapper.getString(R.string.group_invite_hint,
                        groupInfo.getTitle()), groupInfo.userGroupTypeInfo == null ? ""
                        : groupInfo.userGroupTypeInfo.getSimpleShareDesc(),
                BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_app_logo), result -> {
                    if (!result) {
                        ToastWrapper.showToast(RWrapper.getString(R.string.share_fail));
                    }
                });
    }

    @Override
    protected void initTitleView(@NonNull ITitleView titleView) {
        super.initTitleView(titleView);
        titleView.setCenterTitle(RWrapper.getString(R.string.group_invite_friend));
    }
}
