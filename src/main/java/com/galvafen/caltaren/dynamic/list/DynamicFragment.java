/*
 * Shows a pull-to-refresh feed of WorkInfo items, with a title bar whose left icon opens the
 * message list and carries a new-message badge. initViews builds the adapter, creates a
 * DynamicItemPresenter and asks it for data through loadData. The presenter reports back through
 * the DynamicView methods at the bottom of the class. EventBus events either patch single items in
 * the adapter or trigger a full reload. Lifecycle and visibility callbacks are forwarded to
 * FragmentVisibleManager, and they tell the media calculator when to play or pause video.
 */
package com.galvafen.caltaren.dynamic.list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.galvafen.caltaren.badge.BadgeConfig;
import com.galvafen.caltaren.badge.BadgeManager;
import com.galvafen.caltaren.base.BaseFragment;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.configs.StateKey;
import com.galvafen.caltaren.dynamic.DynamicContract;
import com.galvafen.caltaren.dynamic.DynamicItemPresenter;
import com.galvafen.caltaren.dynamic.DynamicWrapper;
import com.galvafen.caltaren.dynamic.R;
import com.galvafen.caltaren.dynamic.media.DynamicScrollMediaCalculator;
import com.galvafen.caltaren.dynamic.views.ViewDynamicFooter;
import com.galvafen.caltaren.eventbus.EventAddLocalWork;
import com.galvafen.caltaren.eventbus.EventDeleteWorkInfo;
import com.galvafen.caltaren.eventbus.EventUpdateUserInfo;
import com.galvafen.caltaren.eventbus.EventUpdateWorkInfo;
import com.galvafen.caltaren.eventbus.EventUpdateWorkList;
import com.galvafen.caltaren.message.MessageWrapper;
import com.galvafen.caltaren.uivisible.FragmentVisibleManager;
import com.galvafen.caltaren.views.DefaultLoadMoreView;
import com.galvafen.caltaren.views.DefaultTitleView;
import com.galvafen.caltaren.views.RefreshRecyclerViewLayout;
import com.galvafen.caltaren.views.utils.ViewConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicFragment extends BaseFragment implements DynamicContract.DynamicView {

    private DefaultTitleView titleView;
    private RefreshRecyclerViewLayout refreshLayout;

    private RecyclerView rv;
    private DynamicAdapter adapter;
    private DynamicScrollMediaCalculator mediaCalculator;

    private String badgeIdentity;

    private DynamicContract.Presenter presenter;
    private OnNextAction<Boolean> refreshAction;
    private OnNextAction<Boolean> clickEmptyAction;
    /**
     * Every loadData call receives this callback, which toggles the refresh spinner. The lambda
     * reads refreshLayout only when it runs, so it needs initViews to have assigned the layout
     * first.
     */
    private OnNextAction<Boolean> loadAction = isShow -> refreshLayout.setRefreshing(isShow);

    public static DynamicFragment newInstance() {
        // Passes null, so the fragment gets no arguments bundle.
        return newInstance(null);
    }

    public static DynamicFragment newInstance(Bundle bundle) {
        DynamicFragment fragment = new DynamicFragment();
        if (bundle != null) fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Optional hook run with true just before a pull-to-refresh reload; when it is null, only the
     * reload happens.
     */
    public void setRefreshAction(OnNextAction<Boolean> refreshAction) {
        this.refreshAction = refreshAction;
    }

    /**
     * Optional hook run with true when the empty view is tapped; when it is null, the tap does
     * nothing.
     */
    public void setClickEmptyAction(OnNextAction<Boolean> clickEmptyAction) {
        this.clickEmptyAction = clickEmptyAction;
    }

    @Override
    protected int contentViewLayoutId() {
        return R.layout.fragment_dynamic;
    }

    @Override
    protected void initViews(View view) {
        // Registers the fragment with FragmentVisibleManager, which the overrides below keep
        // informed through setUserVisibleHint, onHiddenChanged, onStart, onStop and onDestroy.
        FragmentVisibleManager.getInstance().create(this);
        titleView = view.findViewById(R.id.title_view);
        // titleBar(titleView) makes ImmersionBar adjust the title view for the status bar, whose
        // color matches colorPrimary with dark icons.
        ImmersionBar.with(this)
                .navigationBarWithKitkatEnable(true)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.colorPrimary)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(titleView)
                .init();
        titleView.setLeftImg(RWrapper.getDrawable(R.drawable.dynamic_message));
        titleView.setOnLeftClickListener(v -> {
            // Navigation only happens when ClickWrapper.canClick accepts the click.
            if (ClickWrapper.canClick(v)) gotoMessageActivity();
        });
        refreshLayout = view.findViewById(R.id.recycler_refresh_layout);
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new DynamicAdapter();
        adapter.openLoadAnimation();
        // Inflated without a parent; the adapter shows it in place of the list when there are no
        // items.
        View emptyView = View.inflate(context, R.layout.view_dynamic_empty, null);
        emptyView.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v) && clickEmptyAction != null) clickEmptyAction.onNext(true);
        });
        adapter.setEmptyView(emptyView);
        // No load animation runs on the first PRE_DONT_ANIM_NUM items, and load-more fires once
        // the list is within PRE_LOAD_NUM items of its end.
        adapter.setNotDoAnimationCount(ViewConstants.PRE_DONT_ANIM_NUM);
        adapter.setPreLoadNumber(ViewConstants.PRE_LOAD_NUM);
        adapter.setEnableLoadMore(true);
        adapter.setLoadMoreView(new DefaultLoadMoreView());
        // Load-more passes false as the first flag, whereas the initial load, pull-to-refresh and
        // reload events all pass true, false, true.
        adapter.setOnLoadMoreListener(() -> presenter.loadData(loadAction, false, false, false), rv);
        adapter.setFooterView(new ViewDynamicFooter(activity));
        // The footer is attached but stays hidden until something makes it visible.
        // setHeaderFooterEmpty(false, false) keeps the header and footer from showing next to the
        // empty view.
        adapter.getFooterLayout().setVisibility(View.GONE);
        adapter.setHeaderFooterEmpty(false, false);
        rv.setAdapter(adapter);
        // Binds video handling to rv and to the player view id inside each item.
        mediaCalculator = new DynamicScrollMediaCalculator(activity, rv, R.id.dynamic_view_player_media, 1);
        // The adapter already exists here, so it can be given the presenter before the first load
        // starts.
        presenter = new DynamicItemPresenter(this);
        adapter.setDynamicPresenter(presenter);
        presenter.loadData(loadAction, true, false, true);
        addListener();
        registerBadge();
    }

    private void registerBadge() {
        BadgeConfig config = new BadgeConfig();
        // Places the badge 12 and 13 units inward from the bottom end corner of the left icon. The
        // interceptor shows it only when the count is above zero and
        // MessageWrapper.messageFragmentCanVisible() is true.
        config.gravityOffset = new int[]{12, 13};
        config.gravity = Gravity.END | Gravity.BOTTOM;
        config.showNumWhenNotZero = true;
        config.dismissWhenZero = true;
        config.interceptor = (badgeStyle, badgeDetail, badgeNum) -> badgeNum > 0 && MessageWrapper.messageFragmentCanVisible();
        // The returned identity is kept so onDestroyView can unregister exactly this badge.
        badgeIdentity = BadgeManager.getInstance().register(StateKey.MESSAGE_NEW, titleView.getLeftView(), config);
    }

    private void gotoMessageActivity() {
        // Calls MessageWrapper.deleteMessage before opening the message list route.
        MessageWrapper.getInstance().deleteMessage();
        ARouter.getInstance().build("/message/v1/list").navigation();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here and unregistering in onDestroyView ties the event handlers below to the
        // lifetime of the view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        BadgeManager.getInstance().unregister(badgeIdentity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUpdateWorkInfo event) {
        WorkInfo workInfo = event.workInfo;
        // Passes the event's oldWorkInfoId, whereas updateData below passes the item's own id.
        if (workInfo != null) adapter.updateData(workInfo, event.updateType, event.oldWorkInfoId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventDeleteWorkInfo event) {
        WorkInfo workInfo = event.workInfo;
        if (workInfo != null) adapter.updateRemoveData(workInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUpdateWorkList event) {
        // A changed work list and a changed user profile both reload the whole feed, with the same
        // flags as pull-to-refresh.
        presenter.loadData(loadAction, true, false, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUpdateUserInfo event) {
        presenter.loadData(loadAction, true, false, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventAddLocalWork event) {
        // Local works go to the presenter rather than straight into the adapter; a null
        // localWorkInfo is ignored.
        if (event.localWorkInfo != null) presenter.addLocalWorkInfo(event.localWorkInfo);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentVisibleManager.getInstance().setUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    protected void onFirstUserVisible() {
        // The first time the fragment becomes visible is handled the same way as every later time.
        onUserVisible();
    }

    @Override
    protected void onUserVisible() {
        // Video resumes only when DynamicWrapper.dynamicFragmentCanVisible() allows it, but
        // pausing in onUserInvisible has no such check.
        if (DynamicWrapper.dynamicFragmentCanVisible()) mediaCalculator.playVideo();
    }

    @Override
    protected void onUserInvisible() {
        mediaCalculator.pauseAllVideo();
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
        mediaCalculator.pauseAllVideo();
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentVisibleManager.getInstance().onStart(this);
        // Uses the same check as onUserVisible, so coming back to the foreground does not play
        // video on a feed that cannot be seen.
        if (DynamicWrapper.dynamicFragmentCanVisible()) mediaCalculator.playVideo();
    }

    @Override
    public void onDestroy() {
        FragmentVisibleManager.getInstance().onDestroy(this);
        // Uses the pauseAllVideo(true) overload, unlike the plain pauses used when the fragment
        // stops or becomes invisible, and runs before super.onDestroy.
        mediaCalculator.pauseAllVideo(true);
        super.onDestroy();
    }

    private void addListener() {
        refreshLayout.setOnRefreshListener(() -> {
            // The external hook runs first, then the feed reloads with the same flags as the
            // initial load.
            if (refreshAction != null) refreshAction.onNext(true);
            presenter.loadData(loadAction, true, false, true);
        });
    }

    @Override
    public void updateDataRemove(WorkInfo workInfo) {
        adapter.updateRemoveData(workInfo);
    }

    @Override
    public void updateData(WorkInfo workInfo, int updateType) {
        // Uses workInfo's own id as the old id, so workInfo must not be null.
        adapter.updateData(workInfo, updateType, workInfo.getId());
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
    public void setPresenter(@NonNull DynamicContract.Presenter presenter) {
        // Replaces the presenter used by load-more, pull-to-refresh and the reload events, but not
        // the one already handed to the adapter in initViews.
        this.presenter = presenter;
    }
}
