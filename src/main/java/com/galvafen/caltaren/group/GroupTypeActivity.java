/*
 * Lists the group types a user can pick when starting a new group, fetched through Api.load from
 * the typeList endpoint. One callback fills the adapter, and another writes the same kind of
 * response into the greenDAO table through saveDb. Picking a type opens CreateGroupNameActivity
 * with that type. The title bar's right text offers joining an existing group instead.
 */
package com.galvafen.caltaren.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.api.IUserGroupApi;
import com.galvafen.caltaren.base.ActStackHelper;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.GroupTypeInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.group.GroupType;
import com.galvafen.caltaren.group.adapter.GroupTypeAdapter;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.views.utils.ViewConstants;

import java.util.List;

public class GroupTypeActivity extends BaseActivity {

    private GroupTypeAdapter typeAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_type);
        // Registers this screen with the stack helper that GroupSuccessActivity clears when the
        // user goes back.
        ActStackHelper.getInstance().push(this);

        // Must run before loadData, whose callbacks use typeAdapter.
        initView();

        loadData();
    }

    private void loadData() {
        GroupType.Request request = new GroupType.Request();
        // The request is signed before it is sent; a failure only shows the returned message as a
        // toast.
        Api.load(this,
                Api.api(IUserGroupApi.class).typeList(request.sign()),
                (GroupType.Response response) -> {
                    // A response that fails checkContent leaves the list as it was.
                    if (BaseResponse.checkContent(response)) {
                        List<GroupTypeInfo> content = response.getContent();
                        typeAdapter.setNewData(content);
                    }
                },
                (GroupType.Response dbData) -> {
                    // This second callback writes to the database instead of updating the list.
                    if (BaseResponse.checkContent(dbData)) {
                        List<GroupTypeInfo> content = dbData.getContent();
                        saveDb(content);
                    }
                }, (status, message) -> ToastWrapper.showToast(message));
    }

    private void saveDb(List<GroupTypeInfo> content) {
        // A null or empty list leaves the stored rows untouched instead of clearing them.
        if (content == null || content.isEmpty()) {
            return;
        }

        // Writes all types in one transaction, replacing any stored row that has the same key.
        DaoWrapper.getInstance()
                .getSession()
                .getGroupTypeInfoDao()
                .insertOrReplaceInTx(content);
    }

    @Override
    protected void initTitleView(@NonNull ITitleView titleView) {
        super.initTitleView(titleView);

        titleView.setRightText(RWrapper.getString(R.string.join_group));
        titleView.setRightTextColor(RWrapper.getColor(R.color.blue_sub_title));
        titleView.setTitleBackgroundColor(RWrapper.getColor(R.color.bg_gray));

        titleView.setOnRightClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                joinGroup();
            }
        });
    }

    private void initView() {
        RecyclerView rv = findViewById(R.id.rv_group_type);
        rv.setLayoutManager(new LinearLayoutManager(this));
        typeAdapter = new GroupTypeAdapter();
        typeAdapter.openLoadAnimation();
        typeAdapter.setNotDoAnimationCount(ViewConstants.PRE_DONT_ANIM_NUM);
        rv.setAdapter(typeAdapter);

        // The tapped type is forwarded under KeyCacheGroupType, the key GroupSuccessActivity later
        // reads.
        typeAdapter.setOnItemClickListener((adapter, view, position) -> {
            GroupTypeInfo item = typeAdapter.getItem(position);

            Intent intent = new Intent(this, CreateGroupNameActivity.class);
            intent.putExtra("KeyCacheGroupType", item);
            ActWrapper.startActivity(this, intent);
        });
    }

    private void joinGroup() {
        // Passes null as the second argument. The callback ignores isSuccess, so the screen closes
        // whether the join worked or not.
        GroupWrapper.getInstance().joinGroup(this, null, isSuccess -> {
            onBackPressed();
        });
    }
}
