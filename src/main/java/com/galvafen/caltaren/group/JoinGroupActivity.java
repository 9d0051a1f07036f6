/*
 * Confirmation screen for joining a group with an invitation code. The caller must pass the code
 * and an already fetched UserGroupCheck.Response as extras, and onCreate asserts both. initView
 * must run before initValues, because initValues writes into the views that initView looks up.
 * Pressing join sends a signed join request carrying the code. On success the screen clears the
 * activity stack through ActStackHelper, passes true to the callback that GroupWrapper.joinGroup
 * stored when the flow began, and finishes.
 */
package com.galvafen.caltaren.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvafen.caltaren.api.IUserGroupApi;
import com.galvafen.caltaren.base.ActStackHelper;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.SimpleUserInfo;
import com.galvafen.caltaren.business.group.UserGroupCheck;
import com.galvafen.caltaren.business.group.UserGroupJoin;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.utils.AssertUtils;
import com.galvafen.caltaren.views.GlideApp;

/**
 * 加入群组界面
 *
 * @Describe 加入群组  确认加入进群
 */

public class JoinGroupActivity extends BaseActivity {

    public static final String KEY_GROUP_CHECK_RESULT = "KeyGroupCheckResult";
    public static final String KEY_GROUP_INVITE_CODE = "KeyGroupInviteCode";
    private String inviteCode;
    private UserGroupCheck.Response checkResult;
    private TextView tvGroupTitle, tvCreatorName;
    private ImageView imvCreatorHeader;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_sure);
        inviteCode = getIntent().getStringExtra(KEY_GROUP_INVITE_CODE);
        AssertUtils.assertNotNullString(inviteCode, "you must set invite code by " + KEY_GROUP_INVITE_CODE + "!!!");
        checkResult = (UserGroupCheck.Response) getIntent().getSerializableExtra(KEY_GROUP_CHECK_RESULT);
        AssertUtils.assertNotNullParams(checkResult, "you must set group check result by " + KEY_GROUP_CHECK_RESULT + "!!!");
        initView();
        initValues();
    }

    private void initValues() {
        tvGroupTitle.setText(checkResult.getTitle());
        SimpleUserInfo creatorInfo = checkResult.getCreateUserInfo();
        // The creator is optional. When it is null, the avatar and name keep whatever the layout
        // shows by default.
        if (creatorInfo != null) {
            GlideApp.with(this).load(creatorInfo.getLocalPhoto()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(RWrapper.getDrawable(R.drawable.circle_image_place_holder)).circleCrop().into(imvCreatorHeader);
            tvCreatorName.setText(creatorInfo.getNickName());
        }
    }

    /**
     * 加入群组
     */
    private void joinGroup() {
        UserGroupJoin.Request request = new UserGroupJoin.Request();
        // The code is set on the request before sign() is called, because sign() produces the
        // value sent to the join endpoint.
        request.invitationCode = inviteCode;
        // Only a success handler is given here, so the steps below run only after the server
        // accepts the join.
        Api.load(this, Api.api(IUserGroupApi.class).join(request.sign()), response -> {
            ActStackHelper.getInstance().clear(true, -1);
            // Uses the callback stored by GroupWrapper.joinGroup. If another flow started in the
            // meantime, this is that flow's callback.
            ActionUtils.next(GroupWrapper.getInstance().joinGroupAction, true);
            finish();
        });
    }

    private void initView() {
        tvGroupTitle = (TextView) findViewById(R.id.tv_group_name);
        imvCreatorHeader = (ImageView) findViewById(R.id.imv_group_creator_head);
        tvCreatorName = (TextView) findViewById(R.id.tv_creator_name);
        findViewById(R.id.btn_join_group).setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                joinGroup();
            }
        });
    }
}
