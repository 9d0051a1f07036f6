/*
 * Lets a group manager pick members to remove from the group passed in the intent. The adapter is
 * filled from the group's member list and reports whether any row is checked; that result switches
 * the title bar's finish button on or off. Tapping finish sends the checked member ids as one
 * joined string with the group id, and a successful response returns RESULT_OK, carrying the
 * updated group when the server sends one. Backing out instead asks GroupWrapper to refresh the
 * group and posts EventUpdateWorkList before closing.
 */
package com.galvafen.caltaren.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galvafen.caltaren.api.IUserGroupApi;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.bean.SimpleUserInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.group.UserGroupRemove;
import com.galvafen.caltaren.eventbus.EventUpdateWorkList;
import com.galvafen.caltaren.group.adapter.GroupMemberDeleteAdapter;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.views.utils.ViewUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 删除群聊成员
 */
public class DeleteMemberActivity extends BaseActivity {
    private GroupMemberDeleteAdapter deleteAdapter;
    /**
     * Kept from initTitleView so the adapter's check callback can enable or disable the finish
     * button later.
     */
    private ITitleView titleView;
    private GroupInfo groupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_member);
        groupInfo = (GroupInfo) getIntent().getSerializableExtra(GroupConstant.KEY_CACHE_GROUP_INFO);
        // Both the member list and the group id in the request come from this object, so the
        // screen refuses to open without it.
        if (groupInfo == null) {
            throw new IllegalArgumentException("you must put group info to open this page!!!");
        }
        initView();
        updateData();
    }

    private void updateData() {
        // A group with a null member list simply shows an empty list instead of failing.
        if (groupInfo.getUserInfos() != null) {
            deleteAdapter.addData(groupInfo.getUserInfos());
        }
    }

    private void initView() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        deleteAdapter = new GroupMemberDeleteAdapter();
        rv.setAdapter(deleteAdapter);
        ViewUtils.addRecyclerDivideLine(rv);
        deleteAdapter.setOnItemCheckAction(new OnNextAction<Boolean>() {
            @Override
            public void onNext(Boolean data) {
                // The finish button is enabled exactly when the adapter reports at least one
                // checked member; it starts disabled in initTitleView.
                titleView.setRightEnable(data);
            }
        });
    }

    private void confirm() {
        List<SimpleUserInfo> list = deleteAdapter.getSimpleUserInfoList();
        // With nothing checked no request is sent, so a tap on finish does nothing.
        if (!list.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (SimpleUserInfo userInfo : list) {
                // Each id is followed by a comma, so members 3 and 7 are sent as "3,7," with a
                // trailing comma.
                builder.append(userInfo.getId()).append(",");
            }
            UserGroupRemove.Request request = new UserGroupRemove.Request();
            request.removeUsers = builder.toString();
            request.userGroupId = groupInfo.getId();
            Api.load(this,
                    Api.api(IUserGroupApi.class).remove(request.sign()),
                    response -> {
                        if (BaseResponse.checkContent(response)) {
                            ToastWrapper.showToast(R.string.delete_success);
                            // The updated group is returned to the caller when the server includes
                            // it; either way the result is RESULT_OK and the screen closes.
                            GroupInfo groupInfo = response.getContent();
                            if (groupInfo != null) {
                                Intent intent = new Intent();
                                intent.putExtra(GroupConstant.KEY_CACHE_GROUP_INFO, groupInfo);
                                setResult(RESULT_OK, intent);
                            } else {
                                setResult(RESULT_OK);
                            }
                            finish();
                        }
                    }
            );
        }
    }

    @Override
    protected void initTitleView(@NonNull ITitleView titleView) {
        super.initTitleView(titleView);
        this.titleView = titleView;
        titleView.setCenterTitle(RWrapper.getString(R.string.group_delete_member));
        titleView.setRightText(RWrapper.getString(R.string.finish));
        titleView.setRightEnable(false);
        titleView.setRightTextColorStateList(R.color.color_blue_disable);
        titleView.setOnRightClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                confirm();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving without confirming still refreshes the group and tells the work list to update
        // before the normal back handling closes the screen.
        GroupWrapper.getInstance().refreshGroup();
        EventBus.getDefault().post(new EventUpdateWorkList());
        super.onBackPressed();
    }
}
