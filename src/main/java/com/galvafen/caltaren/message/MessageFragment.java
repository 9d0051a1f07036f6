/*
 * Shows the user's message list. `initViews` sets up the immersive title bar, the back button and
 * a recycler backed by `MessageAdapter`, then starts `loadData`. `loadData` asks `MessageWrapper`
 * to query messages, drives the refresh indicator through its first callback, and reloads from the
 * local database in its status callback. Between `onViewCreated` and `onDestroyView` the fragment
 * listens on EventBus: a single-message event patches that row, and a list event reloads from the
 * database. Visibility lifecycle calls are forwarded to `FragmentVisibleManager`, and `onStart`
 * calls `MessageWrapper.deleteMessage` when the fragment is visible.
 */
package com.galvafen.caltaren.message;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.base.BaseFragment;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.MessageInfo;
import com.galvafen.caltaren.dao.MessageInfoDao;
import com.galvafen.caltaren.eventbus.EventUpdateMessageInfo;
import com.galvafen.caltaren.eventbus.EventUpdateMessageList;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.message.style.MessageStyleHelper;
import com.galvafen.caltaren.uivisible.FragmentVisibleManager;
import com.galvafen.caltaren.views.DefaultTitleView;
import com.galvafen.caltaren.views.EmptyView;
import com.galvafen.caltaren.views.RefreshRecyclerViewLayout;
import com.galvafen.caltaren.views.utils.ViewConstants;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseFragment {

    private RefreshRecyclerViewLayout refreshLayout;
    private MessageAdapter adapter;
    private Long uid;


    public static MessageFragment newInstance() {
        return newInstance(null);
    }

    /**
     * A null bundle leaves the arguments unset.
     */
    public static MessageFragment newInstance(Bundle args) {
        MessageFragment fragment = new MessageFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected int contentViewLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initViews(View rootView) {
        // Registers this fragment with `FragmentVisibleManager` before the visibility callbacks
        // below forward any events for it.
        FragmentVisibleManager.getInstance().create(this);

        DefaultTitleView titleView = rootView.findViewById(R.id.title_view);
        // 1.配置
        ImmersionBar.with(this)
                .navigationBarWithKitkatEnable(true)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.colorPrimary)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(titleView)
                .init();

        titleView.setLeftImg(RWrapper.getDrawable(R.drawable.icon_back));
        // Taps pass the `ClickWrapper.canClick` throttle before triggering the activity's back
        // handling.
        titleView.setOnLeftClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                getActivity().onBackPressed();
            }
        });

        uid = UserInfoManager.getInstance().userId();
        // A missing user id becomes -1, so `uid` is non-null from here on.
        uid = uid == null ? -1 : uid;

        refreshLayout = rootView.findViewById(R.id.recycler_refresh_layout);
        RecyclerView rv = rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        // `loadFromDb` and `onMessageEvent` use the adapter created here, so it must exist before
        // any data or event arrives.
        adapter = new MessageAdapter();
        //滑动动画
        adapter.openLoadAnimation();
        //空布局
        EmptyView emptyView = new EmptyView(activity);
        adapter.setEmptyView(emptyView);
        //设置是否开启上拉加载更多
        adapter.setEnableLoadMore(true);
        //不需要更多动画的条目数量
        adapter.setNotDoAnimationCount(ViewConstants.PRE_DONT_ANIM_NUM);
        //数据即将还剩下X条时回调加载更多方法
        adapter.setPreLoadNumber(ViewConstants.PRE_LOAD_NUM);

        rv.setAdapter(adapter);

        // Pull-to-refresh runs the same path as the first load, including the database reload.
        refreshLayout.setOnRefreshListener(this::loadData);

        loadData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here and unregistering in `onDestroyView` keeps the two calls paired each
        // time the view is recreated. EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where the adapter may be changed. An
     * event without info is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUpdateMessageInfo event) {
        MessageInfo info = event.info;
        if (info != null) {
            adapter.updateData(info);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUpdateMessageList event) {
        // Reloads the whole list from the database instead of patching single rows.
        loadFromDb();
    }

    private void loadData() {
        MessageWrapper.getInstance()
                .queryMessageList((act, isShow) -> {
                    // `isShow` drives the pull-to-refresh spinner on and off.
                    refreshLayout.setRefreshing(isShow);
                }, null, (status, message) -> {
                    // 从数据库中加载
                    loadFromDb();
                });
    }

    private void loadFromDb() {
        // Sorted by time in descending order, so the newest message comes first.
        List<MessageInfo> list = DaoWrapper.getInstance().getSession().getMessageInfoDao().queryBuilder()
                .orderDesc(MessageInfoDao.Properties.Time)
                .list();
        // The list is filtered through `MessageStyleHelper` before `setNewData` replaces all
        // adapter data, including the rows that were shown before.
        list = MessageStyleHelper.filterUnhandleMessageType(list);
        adapter.setNewData(list);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentVisibleManager.getInstance().setUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentVisibleManager.getInstance().onHiddenChanged(this, hidden);
    }

    @Override
    public void onStop() {
        super.onStop();
        FragmentVisibleManager.getInstance().onStop(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentVisibleManager.getInstance().onStart(this);
        // Messages are deleted only when the manager reports the fragment visible at start. A
        // hidden fragment that starts deletes nothing.
        if (FragmentVisibleManager.getInstance().isFragmentVisible(this)) {
            // 用户可见
            MessageWrapper.getInstance().deleteMessage();
        }
    }

}
