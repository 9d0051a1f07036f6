/*
 * Shows the current user's groups as a checkable list and returns the chosen ones to the caller.
 * Pages come from the server using lastRowId as a cursor, and each received page is also written
 * to the local database by saveDB. When a request fails, loadFromData reads up to ten cached
 * groups instead and skips any already shown. The select-all box, each item's check state and the
 * title's right button are kept in step through convert, checkAll and the adapter callback.
 * confirm packs the result into the activity's result Intent and closes the screen.
 */
package com.galvafen.caltaren.group.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.api.IUserGroupApi;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.bean.SimpleUserInfo;
import com.galvafen.caltaren.business.BasePage;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.group.UserGroupList;
import com.galvafen.caltaren.dao.GroupInfoDao;
import com.galvafen.caltaren.dao.SimpleUserInfoDao;
import com.galvafen.caltaren.group.R;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.views.DefaultLoadMoreView;
import com.galvafen.caltaren.views.EmptyView;
import com.galvafen.caltaren.views.RefreshRecyclerViewLayout;
import com.galvafen.caltaren.views.utils.ViewConstants;
import com.galvafen.caltaren.views.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Route(path = "/group/v1/select")
public class GroupMineSelectActivity extends BaseActivity {
    private RefreshRecyclerViewLayout refreshLayout;
    private MineSelectAdapter adapter;
    /**
     * Id of the last group shown. It is the paging cursor for server requests and the lower id
     * bound for cache reads, and it stays null until a page returns an item.
     */
    private Long lastRowId;
    private Long uid;
    private CheckBox cbAll;
    private ITitleView titleView;

    /**
     * Extra key under which confirm stores the ArrayList of chosen GroupInfo.
     */
    public static final String KEY_BUNDLE_RESULT = "KeyResultBundle";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_mine_select);

        uid = UserInfoManager.getInstance().userId();
        // Falls back to -1 when no user id is known.
        uid = uid == null ? -1 : uid;

        initView();
        loadData(true);
    }

    private void loadData(boolean isRefresh) {
        UserGroupList.Request request = new UserGroupList.Request();
        // A refresh sends a null cursor so the list starts again from the first page.
        if (isRefresh) {
            request.lastRowId = null;
        } else {
            request.lastRowId = lastRowId;
        }

        Api.load(
                this,
                Api.api(IUserGroupApi.class).list(request.sign()),
                (act, isShow) -> {
                    // Only pull-to-refresh shows the refresh spinner; a load-more request keeps it
                    // off.
                    if (isRefresh) {
                        refreshLayout.setRefreshing(isShow);
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                },
                response -> {
                    if (BaseResponse.checkContent(response)) {
                        List<GroupInfo> infoList = response.getContent().getList();
                        List<MineSelectAdapter.ItemUi> items = convert(infoList);
                        // The item returned by updateAdapter, when not null, gives the id kept as
                        // the next cursor.
                        MineSelectAdapter.ItemUi item = ViewUtils.updateAdapter(isRefresh, items, adapter);
                        if (item != null) {
                            lastRowId = item.info.getId();
                        }
                    }
                },
                responseNothrow -> {
                    if (BaseResponse.checkContent(responseNothrow, false)) {
                        // The content is cast unchecked to a page of GroupInfo before being
                        // cached.
                        List<GroupInfo> list = ((BasePage.Response<GroupInfo>) responseNothrow.getContent()).getList();
                        saveDB(list);
                    }
                },
                (status, msg) -> {
                    // On failure the message is shown, load-more is marked failed, and cached
                    // groups are used instead.
                    ToastWrapper.showToast(msg);
                    adapter.loadMoreFail();
                    loadFromData();
                }
        );
    }

    /**
     * Stores each group with its creator and members. The creator row is tagged with the group's
     * id and its returned row id is kept as selfGroupId. Members are tagged with the group's
     * id, by which GroupInfo reads them back. Every group must carry a non-null creator and member
     * list, since both are dereferenced unchecked.
     */
    private void saveDB(List<GroupInfo> list) {
        GroupInfoDao groupInfoDao = DaoWrapper.getInstance().getSession().getGroupInfoDao();
        // A null or empty page writes nothing.
        if (list == null || list.isEmpty()) return;

        SimpleUserInfoDao simpleUserInfoDao = DaoWrapper.getInstance().getSession().getSimpleUserInfoDao();

        List<SimpleUserInfo> userInfoList = new ArrayList<>();
        SimpleUserInfo createUserInfo;
        List<SimpleUserInfo> userInfos;
        long id;
        long groupId;

        for (GroupInfo info : list) {
            createUserInfo = info.createUserInfo;
            createUserInfo.setGroupId(info.getId());
            id = simpleUserInfoDao.insertOrReplace(createUserInfo);
            info.setSelfGroupId(id);

            groupInfoDao.insertOrReplace(info);
            groupId = info.getId();

            userInfos = info.userInfos;
            for (SimpleUserInfo i : userInfos) {
                i.setGroupId(groupId);
                userInfoList.add(i);
            }
        }

        // All members are written in one transaction after the loop, not one by one.
        simpleUserInfoDao.insertOrReplaceInTx(userInfoList);
    }

    private void loadFromData() {
        // A null cursor is read as 0, so every positive id qualifies. With lastRowId 57, rows with
        // id above 57 are read, newest Time first, at most 10.
        long rowId = lastRowId == null ? 0L : lastRowId;
        List<GroupInfo> list = DaoWrapper.getInstance().getSession().getGroupInfoDao().queryBuilder()
                .where(GroupInfoDao.Properties.Id.gt(rowId))
                .orderDesc(GroupInfoDao.Properties.Time).limit(10).list();
        List<GroupInfo> repeatList = new ArrayList<>();
        for (GroupInfo info : list) {
            // Only groups not already in the adapter are added, so the fallback never shows a
            // group twice.
            if (!isContain(info)) {
                repeatList.add(info);
            }
        }
        adapter.addData(convert(repeatList));
    }

    /**
     * Linear scan of the adapter by id. Objects.equals lets two null ids match.
     */
    private boolean isContain(GroupInfo info) {
        for (MineSelectAdapter.ItemUi item : adapter.getData()) {
            if (Objects.equals(item.info.getId(), info.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps groups as ItemUi rows. New rows start selected while select-all is checked.
     */
    private List<MineSelectAdapter.ItemUi> convert(List<GroupInfo> infoList) {
        List<MineSelectAdapter.ItemUi> items = new ArrayList<>();
        // Null or empty input returns an empty list and leaves the select-all box and title
        // untouched.
        if (infoList == null || infoList.isEmpty()) return items;
        for (GroupInfo info : infoList) {
            MineSelectAdapter.ItemUi itemUi = new MineSelectAdapter.ItemUi(info);
            if (cbAll.isChecked()) {
                itemUi.isSelected = true;
            }
            items.add(itemUi);
        }
        // A batch of exactly one group is preselected, checks select-all and enables the right
        // button. For example, a page holding a single group arrives already checked. This applies
        // to load-more pages of one as well.
        if (items.size() == 1) {
            items.get(0).isSelected = true;
            cbAll.setChecked(true);
            titleView.setRightEnable(true);
        }
        return items;
    }

    private void initView() {
        refreshLayout = findViewById(R.id.recycler_refresh_layout);
        /* RecyclerView */
        RecyclerView rvGroup = findViewById(R.id.rv);
        rvGroup.setLayoutManager(new LinearLayoutManager(this));

        /* Adapter */
        adapter = new MineSelectAdapter();
        adapter.openLoadAnimation();
        adapter.setEmptyView(new EmptyView(this));
        adapter.setNotDoAnimationCount(ViewConstants.PRE_DONT_ANIM_NUM);
        adapter.setPreLoadNumber(ViewConstants.PRE_LOAD_NUM);
        adapter.setLoadMoreView(new DefaultLoadMoreView());
        // Scrolling near the end asks for the next page with the current cursor.
        adapter.setOnLoadMoreListener(() -> loadData(false), rvGroup);
        adapter.setEnableLoadMore(true);

        rvGroup.setAdapter(adapter);
        // The right button is enabled only while at least one item is selected.
        adapter.setOnItemCheckAction(isSelected -> titleView.setRightEnable(isSelected));

        refreshLayout.setOnRefreshListener(() -> loadData(true));

        // convert reads cbAll, so it must be found here before onCreate's first loadData.
        cbAll = findViewById(R.id.cb_select_all);
        View viewAll = findViewById(R.id.view_select_all);
        // The whole select-all row toggles the box and pushes the new state onto every item.
        viewAll.setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                boolean isCheck = !cbAll.isChecked();
                cbAll.setChecked(isCheck);
                adapter.checkAll(isCheck);
            }
        });
    }

    @Override
    protected void initTitleView(@NonNull ITitleView titleView) {
        super.initTitleView(titleView);
        // Kept for convert and the item callback, which enable or disable the right button.
        this.titleView = titleView;
        titleView.setCenterTitle(RWrapper.getString(R.string.group_select_group));
        titleView.setRightText(RWrapper.getString(R.string.finish));
        // The right button starts disabled until something is selected.
        titleView.setRightEnable(false);
        titleView.setRightTextColorStateList(R.color.color_blue_disable);
        titleView.setOnRightClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                confirm();
            }
        });
    }

    /**
     * 完成选择
     */
    private void confirm() {
        Intent result = new Intent();
        ArrayList<GroupInfo> groupInfoResult = new ArrayList<>();
        // With select-all checked the result list stays empty rather than naming every group.
        // Otherwise it holds the checked groups in list order.
        if (!cbAll.isChecked()) {
            List<GroupInfo> infoList = adapter.selectedInfoList();
            groupInfoResult.addAll(infoList);
        }
        result.putExtra(KEY_BUNDLE_RESULT, groupInfoResult);
        setResult(Activity.RESULT_OK, result);
        // The result is set first so it is delivered when the screen closes.
        onBackPressed();
    }
}
