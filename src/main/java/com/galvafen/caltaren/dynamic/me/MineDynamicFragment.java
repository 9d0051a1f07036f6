/*
 * Shows the current user's own works in a pull-to-refresh list under a collapsing app bar. The app
 * bar holds the user's name, a round avatar and a blurred copy of that avatar as its backdrop.
 * initViews sets up the adapter, the toolbar menu and the avatar route, then creates a
 * DynamicItemPresenter and asks it for the first page. The presenter reports the spinner state
 * back through loadAction and reads the list through getRecyclerView and getAdapter. EventBus
 * messages, received only while the view exists, patch, remove, reload or add items. Lifecycle and
 * visibility callbacks go to FragmentVisibleManager and start or pause video through the scroll
 * media calculator.
 */
package com.galvafen.caltaren.dynamic.me;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.galvafen.caltaren.base.ActStackHelper;
import com.galvafen.caltaren.base.BaseFragment;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.dynamic.DynamicContract;
import com.galvafen.caltaren.dynamic.DynamicItemPresenter;
import com.galvafen.caltaren.dynamic.DynamicWrapper;
import com.galvafen.caltaren.dynamic.R;
import com.galvafen.caltaren.dynamic.list.DynamicAdapter;
import com.galvafen.caltaren.dynamic.media.DynamicScrollMediaCalculator;
import com.galvafen.caltaren.eventbus.EventAddLocalWork;
import com.galvafen.caltaren.eventbus.EventDeleteWorkInfo;
import com.galvafen.caltaren.eventbus.EventUpdateUserInfo;
import com.galvafen.caltaren.eventbus.EventUpdateWorkInfo;
import com.galvafen.caltaren.eventbus.EventUpdateWorkList;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.uivisible.FragmentVisibleManager;
import com.galvafen.caltaren.views.CircleImageView;
import com.galvafen.caltaren.views.DefaultLoadMoreView;
import com.galvafen.caltaren.views.EmptyView;
import com.galvafen.caltaren.views.GlideApp;
import com.galvafen.caltaren.views.NoMoreDataFooter;
import com.galvafen.caltaren.views.utils.ViewConstants;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineDynamicFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener,
        DynamicContract.DynamicView {

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView rv;

    private DynamicAdapter adapter;

    private DynamicContract.Presenter presenter;

    private AppBarLayout mAppBarLayout;

    private LinearLayout mTitleContainer;
    private EmojiconTextView tvTopTitleName;
    private EmojiconTextView tvTitleName;

    private ImageView imvTitleBg;
    private CircleImageView imvHeader;
    private Toolbar mToolbar;

    private DynamicScrollMediaCalculator mediaCalculator;

    /**
     * Same as newInstance(null), so no arguments bundle is attached.
     */
    public static MineDynamicFragment newInstance() {
        return newInstance(null);
    }

    public static MineDynamicFragment newInstance(Bundle bundle) {
        MineDynamicFragment fragment = new MineDynamicFragment();
        // With a null bundle, setArguments is skipped and getArguments() stays null.
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }


    @Override
    protected int contentViewLayoutId() {
        return R.layout.fragment_mine_dynamic;
    }

    @Override
    protected void initViews(View rootView) {
        // Registers with the visibility manager, which the lifecycle overrides below keep
        // informed.
        FragmentVisibleManager.getInstance().create(this);
        mToolbar = rootView.findViewById(R.id.main_toolbar);

        tvTopTitleName = (EmojiconTextView) rootView.findViewById(R.id.tv_title_name);
        mTitleContainer = (LinearLayout) rootView.findViewById(R.id.view_title_name);
        mAppBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar_mime);
        tvTitleName = (EmojiconTextView) rootView.findViewById(R.id.tv_content_name);
        imvHeader = (CircleImageView) rootView.findViewById(R.id.circle_imv_header);
        imvTitleBg = (ImageView) rootView.findViewById(R.id.imv_title_bg);

        refreshLayout = rootView.findViewById(R.id.recycler_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.blue, R.color.blue_sub_title);
        rv = rootView.findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setSmoothScrollbarEnabled(true);
        rv.setLayoutManager(layoutManager);

        adapter = new DynamicAdapter();
        adapter.openLoadAnimation();

        // The header is added before any data, so it stays above every work item.
        adapter.addHeaderView(new ViewMeDynamicHeader(activity));
        // The first PRE_DONT_ANIM_NUM items skip the load animation opened above. PRE_LOAD_NUM
        // sets how close to the end the next page is requested.
        adapter.setNotDoAnimationCount(ViewConstants.PRE_DONT_ANIM_NUM);
        adapter.setPreLoadNumber(ViewConstants.PRE_LOAD_NUM);

        adapter.setFooterView(new NoMoreDataFooter(activity));

        adapter.setEnableLoadMore(true);
        // Keeps the header and footer hidden while the empty view is showing. The footer is also
        // hidden up front, before any data has loaded.
        adapter.setHeaderAndEmpty(false);
        adapter.setLoadMoreView(new DefaultLoadMoreView());
        // The presenter is assigned later in initViews, but the lambda reads the field when it
        // fires, so it sees the instance. Load-more passes false for the first and third flags,
        // where refresh passes true.
        adapter.setOnLoadMoreListener(
                () -> presenter.loadData(loadAction, false, true, false), rv);
        adapter.setEmptyView(new EmptyView(activity));
        adapter.getFooterLayout().setVisibility(View.GONE);
        adapter.setHeaderFooterEmpty(false, false);

        rv.setAdapter(adapter);
        // Tracks items in rv that contain the media player view id, so that the visibility
        // callbacks below can play or pause their video.
        mediaCalculator = new DynamicScrollMediaCalculator(activity, rv, R.id.dynamic_view_player_media
                , 2);
        refreshLayout.setOnRefreshListener(
                () -> presenter.loadData(loadAction, true, true, true));

        // Colours the status and navigation bars with dark status icons. It also adjusts the
        // toolbar so it sits below the status bar.
        ImmersionBar.with(this)
                .navigationBarWithKitkatEnable(true)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.colorPrimary)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(mToolbar)
                .init();

        mToolbar.inflateMenu(R.menu.menu_main);
        // Returns true only for the settings item, and only after that item has started its
        // navigation. Any other item is left unhandled.
        mToolbar.setOnMenuItemClickListener(menuItem -> {
            boolean flag = false;
            if (menuItem.getItemId() == R.id.menu_setting) {
                ActStackHelper.getInstance().createNewStack(activity);
                ActivityOptionsCompat compat = ActivityOptionsCompat
                        .makeCustomAnimation(activity, R.anim.act_enter_trans,
                                R.anim.act_exit_trans);
                ARouter.getInstance().build("/account/v1/setting").withOptionsCompat(compat).navigation();
                flag = true;
            }
            return flag;
        });

        mAppBarLayout.addOnOffsetChangedListener(this);

        imvHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates only when ClickWrapper.canClick accepts this click on the view.
                if (ClickWrapper.canClick(v)) {
                    ActivityOptionsCompat compat = ActivityOptionsCompat
                            .makeCustomAnimation(activity, R.anim.act_enter_trans,
                                    R.anim.act_exit_trans);
                    ARouter.getInstance().build("/account/v1/user_info")
                            .withOptionsCompat(compat).navigation();
                }
            }
        });

        // A zero-length fade-out hides the toolbar title at once. This matches mIsTheTitleVisible
        // starting as false.
        initValue();
        startAlphaAnimation(tvTopTitleName, 0, View.INVISIBLE);
        presenter = new DynamicItemPresenter(this);
        adapter.setDynamicPresenter(presenter);
        // The first load uses the same flags as pull-to-refresh.
        presenter.loadData(loadAction, true, true, true);
    }

    /**
     * Does nothing when UserInfoManager has no user, so the views keep their current text and
     * images. The same local photo is loaded twice: once circle-cropped for the avatar and once
     * blurred for the backdrop, with blur radius 8 and sampling 4.
     */
    private void initValue() {
        UserInfo info = UserInfoManager.getInstance().userInfo();
        if (info != null) {
            String name = info.getNickName();
            tvTitleName.setText(name);
            tvTopTitleName.setText(name);
            GlideApp.with(activity).load(info.getLocalPhoto()).placeholder(RWrapper.getDrawable(R.drawable.icon_default_user_header))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .circleCrop()
                    .into(imvHeader);
            GlideApp.with(activity)
                    .load(info.getLocalPhoto())
                    .placeholder(RWrapper.getDrawable(R.color.white))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(RequestOptions.bitmapTransform(
                            new BlurTransformation(8, 4))
                            .dontAnimate().skipMemoryCache(false))
                    .into(imvTitleBg);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so handlers that touch the adapter
        // and views run only while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handlers run on the main thread because they change the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventDeleteWorkInfo event) {
        WorkInfo info = event.workInfo;
        if (info != null) {
            adapter.updateRemoveData(info);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUpdateWorkInfo event) {
        WorkInfo info = event.workInfo;
        if (info != null) {
            // Passes the event's oldWorkInfoId, so the adapter can find an item whose id has
            // changed.
            adapter.updateData(info, event.updateType, event.oldWorkInfoId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUpdateWorkList event) {
        presenter.loadData(loadAction, true, true, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUpdateUserInfo event) {
        // A profile change refreshes both the header name and images and the whole list.
        initValue();
        presenter.loadData(loadAction, true, true, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventAddLocalWork event) {
        if (event.localWorkInfo != null) {
            presenter.addLocalWorkInfo(event.localWorkInfo);
        }
    }

    /**
     * The title block fades out once the app bar is 30% collapsed. The toolbar title fades in at
     * 90%.
     */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
    private static final int ALPHA_ANIMATIONS_DURATION = 200;
    /**
     * These flags hold the current shown state, so each fade runs once when a threshold is
     * crossed, not on every offset callback.
     */
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        // Collapse fraction from 0 to 1. For example, with a range of 400, an offset of -120 gives
        // 0.3, which hides the title block, and -360 gives 0.9, which shows the toolbar title.
        // With a range of 0, 0/0 is NaN, so every comparison fails and the else branches run.
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
        handleAlphaOnTitle(percentage);
        handleToolbarTitleVisibility(percentage);
    }

    private void handleAlphaOnTitle(float percentage) {
        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
            if (mIsTheTitleContainerVisible) {
                startAlphaAnimation(mTitleContainer, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleContainerVisible = false;
            }

        } else {

            if (!mIsTheTitleContainerVisible) {
                startAlphaAnimation(mTitleContainer, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleContainerVisible = true;
            }
        }
    }

    private void handleToolbarTitleVisibility(float percentage) {
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {

            if (!mIsTheTitleVisible) {
                startAlphaAnimation(tvTopTitleName, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleVisible = true;
            }

        } else {

            if (mIsTheTitleVisible) {
                startAlphaAnimation(tvTopTitleName, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleVisible = false;
            }
        }
    }

    /**
     * Each visibility signal is forwarded so the manager can decide when onUserVisible and
     * onUserInvisible fire.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentVisibleManager.getInstance().setUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    protected void onFirstUserVisible() {
        onUserVisible();
    }

    @Override
    protected void onUserVisible() {
        // Video resumes only when DynamicWrapper allows this fragment to be visible; otherwise it
        // stays paused.
        if (DynamicWrapper.mineDynamicFragmentCanVisible()) {
            mediaCalculator.playVideo();
        }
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
        // Pauses playback whenever the fragment stops, whatever the visibility manager decides.
        mediaCalculator.pauseAllVideo();
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentVisibleManager.getInstance().onStart(this);
        if (DynamicWrapper.mineDynamicFragmentCanVisible()) {
            mediaCalculator.playVideo();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters and pauses media before super.onDestroy tears the fragment down.
        FragmentVisibleManager.getInstance().onDestroy(this);
        mediaCalculator.pauseAllVideo(true);
        super.onDestroy();
    }

    /**
     * Animates only alpha; the view's visibility property is never changed. setFillAfter keeps the
     * end alpha, so a faded-out view stays transparent in place. A duration of 0 applies the
     * change at once.
     */
    public void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }


    /**
     * Lets the presenter and scroll logic reach the list directly.
     */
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
        Log.e("test","--- updateData  --");
        // Uses the item's own id as the old id, unlike the event path, which takes oldWorkInfoId
        // from the event.
        adapter.updateData(workInfo, updateType, workInfo.getId());
    }

    @Override
    public void setPresenter(@NonNull DynamicContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The presenter calls this with true to show the refresh spinner and false to hide it.
     */
    private OnNextAction<Boolean> loadAction = new OnNextAction<Boolean>() {
        @Override
        public void onNext(Boolean refresh) {
            refreshLayout.setRefreshing(refresh);
        }
    };
}
