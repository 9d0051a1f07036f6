/*
 * Confirms a newly created group. It shows the group's name, a formatted invite code and the
 * type's HTML description, and lets the user copy the code or share the group link to WeChat. Both
 * extras are required and are asserted when the screen is created. Going back clears the activity
 * stack helper and then fires the shared createGroupAction with true.
 */
package com.galvafen.caltaren.group;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.caltaren.wrappers.share.wxapi.WXShareManager;
import com.galvafen.caltaren.base.ActStackHelper;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.bean.GroupTypeInfo;
import com.galvafen.caltaren.utils.AssertUtils;
import com.galvafen.caltaren.utils.ClipboardUtils;

public class GroupSuccessActivity extends BaseActivity {

    private GroupInfo group;
    private GroupTypeInfo groupTypeInfo;
    private TextView tvGroupTitle;
    private TextView tvInviteCode;
    private View btnWeChatInvite;
    private TextView tvGroupDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_success);

        // Read under the same keys that GroupTypeActivity and GroupDetailActivity use to pass the
        // type and the group.
        group = (GroupInfo) getIntent().getSerializableExtra("KeyCacheGroupInfo");
        groupTypeInfo =
                (GroupTypeInfo) getIntent().getSerializableExtra("KeyCacheGroupType");

        // Checked before initView, which dereferences both objects.
        AssertUtils.assertNotNullParams(groupTypeInfo, "you must set group type info by " +
                "KEY_CACHE_GROUP_TYPE!!!");
        AssertUtils.assertNotNullParams(group, "you must set group type info by " +
                "KEY_CACHE_GROUP_INFO!!!");

        initView();
    }

    private void initView() {
        tvGroupTitle = findViewById(R.id.tv_group_name);
        tvInviteCode = findViewById(R.id.tv_invite_code);
        btnWeChatInvite = findViewById(R.id.view_invite_code);
        tvGroupDesc = findViewById(R.id.tv_group_type_desc);

        tvGroupTitle.setText(group.getTitle());
        tvInviteCode.setText(RWrapper.getString(R.string.group_invite_code, group.getInvitationCode()));
        // The share description is parsed as HTML, so any markup in it is rendered rather than
        // shown as plain text.
        tvGroupDesc.setText(Html.fromHtml(groupTypeInfo.getShareDesc()));

        addListener();
    }

    private void addListener() {
        findViewById(R.id.btn_copy).setOnClickListener(view -> {
            // Each button acts only when ClickWrapper.canClick allows the click on that view.
            if (ClickWrapper.canClick(view)) {
                copyInviteCode();
            }
        });

        btnWeChatInvite.setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                inviteFriend();
            }
        });
    }

    private void copyInviteCode() {
        // Copies the displayed text, which is the group_invite_code string formatted around the
        // code, not the bare code. A toast appears only if the copy reports success.
        if (ClipboardUtils.copy2Clipboard(this, tvInviteCode.getText().toString())) {
            ToastWrapper.showToast(RWrapper.getString(R.string.copy_success));
        }
    }

    private void inviteFriend() {
        WXShareManager shareManager = WXShareManager.getInstance();
        String text = RWrapper.getString(R.string.group_invite_hint, group.getTitle());

        // Shares the group's share URL with the invite hint as title text, the type's short
        // description and the app logo bitmap. Only a failed result shows a toast; success is
        // silent.
        shareManager.shareWeb(0, group.getShareUrl(), text,
                groupTypeInfo.getSimpleShareDesc(), BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_app_logo), result -> {
                    if (!result) {
                        ToastWrapper.showToast(RWrapper.getString(R.string.share_fail));
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Suppresses the transition animation every time this screen pauses.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Clears the stack before this screen finishes and notifies createGroupAction only after
        // that.
        ActStackHelper.getInstance().clear(true, -1);
        super.onBackPressed();
        ActionUtils.next(GroupWrapper.getInstance().createGroupAction, true);
    }
}
