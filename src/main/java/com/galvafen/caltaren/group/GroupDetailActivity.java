/*
 * Shows one group's stream of works: a header with the group's details sits above a paged,
 * pull-to-refresh list. A GroupDynamicItemPresenter loads the items into a DynamicAdapter. The
 * presenter reports loading through loadAction, which toggles the refresh spinner, and calls back
 * into this view for the list, the adapter and single-item updates. Edits from ModifyGroupActivity
 * come back through onActivityResult, and EventBus events from other screens patch or reload the
 * list. The media calculator starts and pauses in-list video as the activity starts, stops and is
 * destroyed.
 */
package com.galvafen.caltaren.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.dynamic.DynamicContract;
import com.galvafen.caltaren.dynamic.list.DynamicAdapter;
import com.galvafen.caltaren.dynamic.views.ViewDynamicFooter;
import com.galvafen.caltaren.eventbus.EventDeleteWorkInfo;
import com.galvafen.caltaren.eventbus.EventUpdateUserInfo;
import com.galvafen.caltaren.eventbus.EventUpdateWorkInfo;
import com.galvafen.caltaren.eventbus.EventUpdateWorkList;
import com.galvafen.caltaren.group.workinfo.GroupDynamicHeaderView;
import com.galvafen.caltaren.group.workinfo.GroupDynamicItemPresenter;
import com.galvafen.caltaren.group.workinfo.GroupDynamicScrollMediaCalculator;
import com.galvafen.caltaren.uivisible.ActivityVisibleManager;
import com.galvafen.caltaren.views.DefaultLoadMoreView;
import com.galvafen.caltaren.views.EmptyView;
import com.galvafen.caltaren.views.RefreshRecyclerViewLayout;
import com.galvafen.caltaren.views.utils.ViewConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupDetailActivity extends BaseActivity implements DynamicContract.DynamicView {

    private RecyclerView rv;
    private DynamicAdapter adapter;
    private GroupDynamicScrollMediaCalculator mediaCalculator;
    private DynamicContract.Presenter presenter;
    private RefreshRecyclerViewLayout refreshLayout;
    /**
     * Reads refreshLayout when it is called, so it only works once onCreate has assigned that
     * field; true shows the spinner and false hides it.
     */
    private OnNextAction<Boolean> loadAction = isShow -> refreshLayout.setRefreshing(isShow);
    public static final String PARAM_GROUPINFO = "PARAM_GROUP_INFO";
    private GroupInfo mGroupInfo;
    private GroupDynamicHeaderView headerView;
    /**
     * Matched in onActivityResult so that only results from the group edit screen are applied.
     */
    private static final int REQUEST_MODIFY = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);

        mGroupInfo = (GroupInfo) getIntent().getSerializableExtra(PARAM_GROUPINFO);
        // The group is required: starting this screen without a GroupInfo under PARAM_GROUPINFO
        // crashes with IllegalArgumentException.
        if (mGroupInfo == null) {
            throw new IllegalArgumentException("you must set param with grouoinfo");
        }

        refreshLayout = findViewById(R.id.recycler_refresh_layout);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));

        adapter = new DynamicAdapter();
        adapter.openLoadAnimation();
        headerView = new GroupDynamicHeaderView(this);
        // Tapping the header opens the edit screen; the group passed to the callback is ignored in
        // favour of mGroupInfo.
        headerView.setOnHeaderClickAction(groupInfo -> gotoGroupModify());
        headerView.setGroupInfo(mGroupInfo);
        adapter.setHeaderView(headerView);
        adapter.setEmptyView(new EmptyView(this));

        adapter.setNotDoAnimationCount(ViewConstants.PRE_DONT_ANIM_NUM);
        adapter.setPreLoadNumber(ViewConstants.PRE_LOAD_NUM);
        adapter.setEnableLoadMore(true);
        adapter.setLoadMoreView(new DefaultLoadMoreView());
        // Next-page loads pass false as the first flag, while first loads and refreshes pass true.
        // The lambda reads the presenter field when it runs, so the presenter can be created
        // further down.
        adapter.setOnLoadMoreListener(() -> presenter.loadData(loadAction, false, false, false), rv);

        adapter.setFooterView(new ViewDynamicFooter(this));
        // The footer starts out hidden.
        adapter.getFooterLayout().setVisibility(View.GONE);
        // Keeps the header visible while the empty view is shown, but hides the footer at that
        // time.
        adapter.setHeaderFooterEmpty(true, false);

        rv.setAdapter(adapter);

        // Follows list scrolling to find the player view with this id inside the rows.
        mediaCalculator = new GroupDynamicScrollMediaCalculator(this, rv, R.id.dynamic_view_player_media);

        presenter = new GroupDynamicItemPresenter(this);
        ((GroupDynamicItemPresenter) presenter).setGroupInfo(mGroupInfo);
        adapter.setDynamicPresenter(presenter);

        presenter.loadData(loadAction, true, false, true);

        // Pull-to-refresh repeats the first-page load with the same arguments.
        refreshLayout.setOnRefreshListener(() -> presenter.loadData(loadAction, true, false, true));

        // Paired with unregister in onDestroy; without this call the subscriber methods below
        // never fire.
        EventBus.getDefault().register(this);
        ActivityVisibleManager.getInstance().create(this);
    }

    private void gotoGroupModify() {
        Intent intent = new Intent(this, ModifyGroupActivity.class);
        // Uses the same key that onActivityResult reads the edited group back from.
        intent.putExtra("KeyCacheGroupInfo", mGroupInfo);
        ActWrapper.startActivityForResult(this, intent, REQUEST_MODIFY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, another request code or a missing intent leaves the current group
        // and list unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_MODIFY && data != null) {
            GroupInfo groupInfo = (GroupInfo) data.getSerializableExtra("KeyCacheGroupInfo");
            if (groupInfo != null) {
                mGroupInfo = groupInfo;
                headerView.setGroupInfo(mGroupInfo);
                ((GroupDynamicItemPresenter) presenter).setGroupInfo(mGroupInfo);
                presenter.loadData(loadAction, true, false, true);
            }
        }
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityVisibleManager.getInstance().onStart(this);
        // Resumes in-list playback each time the screen becomes visible again; onStop pauses it.
        mediaCalculator.playVideo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityVisibleManager.getInstance().onStop(this);
        mediaCalculator.pauseAllVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityVisibleManager.getInstance().onDestory(this);
        EventBus.getDefault().unregister(this);
        // Uses the true-flag variant of pauseAllVideo as the last step of teardown.
        mediaCalculator.pauseAllVideo(true);
    }

    @Override
    protected void initTitleView(@NonNull ITitleView titleView) {
        super.initTitleView(titleView);
        titleView.setCenterTitle(RWrapper.getString(R.string.group_dynamic));
    }

    @Override
    public RecyclerView getRecyclerView() {
        return rv;
    }

    @Override
    public BaseQuickAdapter<WorkInfo, BaseViewHolder> getAdapter() {
        return adapter;
    }

    @Override
    public void updateDataRemove(WorkInfo workInfo) {
        adapter.updateRemoveData(workInfo);
    }

    @Override
    public void updateData(WorkInfo workInfo, int updateType) {
        // Finds the row by the work's own id. The EventUpdateWorkInfo handler below instead passes
        // the id the work had before the change.
        adapter.updateData(workInfo, updateType, workInfo.getId());
    }

    @Override
    public void setPresenter(@NonNull DynamicContract.Presenter presenter) {
        // Replaces the presenter used by load-more, refresh and the event handlers, since they all
        // read this field.
        this.presenter = presenter;
    }

    /**
     * Delivered on the main thread, so adapter changes happen on the UI thread; an event with no
     * work is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUpdateWorkInfo event) {
        WorkInfo workInfo = event.workInfo;
        if (workInfo != null) {
            adapter.updateData(workInfo, event.updateType, event.oldWorkInfoId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventDeleteWorkInfo event) {
        WorkInfo workInfo = event.workInfo;
        if (workInfo != null) {
            adapter.updateRemoveData(workInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUpdateWorkList event) {
        // Any change to the work list triggers a full first-page reload instead of a patch.
        presenter.loadData(loadAction, true, false, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUpdateUserInfo event) {
        // A user info change is handled the same way, with a full first-page reload.
        presenter.loadData(loadAction, true, false, true);
    }
}
