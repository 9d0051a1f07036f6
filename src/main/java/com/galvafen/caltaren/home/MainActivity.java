/*
 * Sets up the home screen as five tab fragments in a pager that cannot be swiped, driven by a
 * bottom navigation bar. onCreate reads the starting tab from the intent and builds the pager and
 * the bar. It then requests location permission, registers red-dot badges on the dynamic and
 * friend tabs, schedules the friend-application check and subscribes to EventBus. Tab selection,
 * the dynamic fragment's callbacks and EventBus events all move between tabs through the shared
 * currentItem index and navigation.setCurrentItem, and several of these paths clear the dynamic
 * badge.
 */
package com.galvafen.caltaren.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caltaren.wrappers.location.LocationHelper;
import com.galvafen.caltaren.FriendWrapper;
import com.galvafen.caltaren.R;
import com.galvafen.caltaren.badge.BadgeConfig;
import com.galvafen.caltaren.badge.BadgeManager;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.BaseFragment;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.configs.StateKey;
import com.galvafen.caltaren.dynamic.DynamicWrapper;
import com.galvafen.caltaren.dynamic.list.DynamicFragment;
import com.galvafen.caltaren.dynamic.me.MineDynamicFragment;
import com.galvafen.caltaren.eventbus.EventUpdatePlusOne;
import com.galvafen.caltaren.eventbus.EventUpdateWorkList;
import com.galvafen.caltaren.home.fragments.DiscoverFragment;
import com.galvafen.caltaren.list.FriendFragment;
import com.galvafen.caltaren.one.PlusOneFragment;
import com.galvafen.caltaren.views.BottomNavigationViewEx;
import com.galvafen.caltaren.views.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/v1/home")
public class MainActivity extends BaseActivity {


    /**
     * These indices must match the order in which initView adds navItems, because the selection
     * listener uses a tab's list position as its pager page.
     */
    private static final int BOTTOM_INDEX_DYNAMIC = 0;
    private static final int BOTTOM_INDEX_FRIEND = 1;
    private static final int BOTTOM_INDEX_PLUSONE = 2;
    private static final int BOTTOM_INDEX_DISCOVER = 3;
    private static final int BOTTOM_INDEX_MINE = 4;
    /**
     * Milliseconds within which a second back press closes the screen.
     */
    private static final long CLICK_BACK_INTERVAL = 2000;

    public static final String KEY_NAV_INDEX = "KeyNavIndex";

    /**
     * Filled once by initView; the position of each entry is both its pager page and its bar slot.
     */
    private List<NavItem> navItems = new ArrayList<>();

    private CustomViewPager viewPager;
    private BottomNavigationViewEx navigation;
    private long lastBackTime;

    /**
     * Index of the selected tab; it is kept in step by the selection listener, the empty-list
     * action and the EventUpdatePlusOne handler.
     */
    private int currentItem = 0;

    private ReplaceFragmentAdapter pagerAdapter;

    /**
     * Handles returned by BadgeManager.register; onDestroy passes them back to unregister.
     */
    private String dynamicBadgeIdentity;
    private String friendBadgeIdentity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // If the intent has no KEY_NAV_INDEX extra, the screen opens on the dynamic tab (0).
        currentItem = getIntent().getIntExtra(KEY_NAV_INDEX, BOTTOM_INDEX_DYNAMIC);

        // initView must run before registerState, because registerState reads navigation, which
        // initNavigation assigns.
        initView();
        runPermission();
        registerState();
        DelayTask.delayExec();
        EventBus.getDefault().register(this);
    }

    private void registerState() {
        /* 动态角标 */
        BadgeConfig dynamicBadgeConfig = new BadgeConfig();
        // The badge is placed at the item's top end, offset by 14 and 2 as given in gravityOffset.
        dynamicBadgeConfig.gravityOffset = new int[]{14, 2};
        dynamicBadgeConfig.gravity = Gravity.TOP | Gravity.END;
        dynamicBadgeConfig.showNumWhenNotZero = false;
        dynamicBadgeConfig.dismissWhenZero = true;
        // The same DYNAMIC_NEW_WORK id is cleared with showBadge 0 on refresh, on tab select and on
        // work list updates, so all of these must stay in step.
        dynamicBadgeIdentity = BadgeManager.getInstance()
                .register(StateKey.DYNAMIC_NEW_WORK,
                        navigation.getBottomNavigationItemView(0),
                        dynamicBadgeConfig);

        /* 朋友申请通知 */
        BadgeConfig friendBadgeConfig = new BadgeConfig();
        friendBadgeConfig.gravityOffset = new int[]{14, 2};
        friendBadgeConfig.gravity = Gravity.TOP | Gravity.END;
        friendBadgeConfig.showNumWhenNotZero = false;
        friendBadgeConfig.dismissWhenZero = true;
        // The friend badge is shown only when the count is above zero and
        // FriendWrapper.friendApplyActivityCanVisible() also returns true; otherwise it is
        // suppressed.
        friendBadgeConfig.interceptor = (id, name, num) -> {
            return num > 0 && FriendWrapper.friendApplyActivityCanVisible();
        };

        friendBadgeIdentity = BadgeManager.getInstance()
                .register(StateKey.FRIEND_APPLY,
                        navigation.getBottomNavigationItemView(1),
                        friendBadgeConfig);
    }

    private void runPermission() {

        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};

        // The lambda's boolean result is not read; once the check calls back, location updates are
        // started.
        checkRunPermission(permissions, true, aBoolean -> {
            LocationHelper.startLocation(MainActivity.this, true, null);
        });

    }

    private void initView() {
        navItems.add(new NavItem(R.id.navigation_dynamic, newDynamicFragment()));
        navItems.add(new NavItem(R.id.navigation_friend, FriendFragment.newInstance()));
        navItems.add(new NavItem(R.id.navigation_plusone, PlusOneFragment.newInstance()));
        navItems.add(new NavItem(R.id.navigation_dicover, DiscoverFragment.newInstance()));
        navItems.add(new NavItem(R.id.navigation_me, MineDynamicFragment.newInstance()));

        viewPager = (CustomViewPager) findViewById(R.id.view_pager);
        // Swiping is turned off, so pages change only through the bottom bar.
        viewPager.setScrollable(false);
        // A limit equal to the tab count (5) keeps every fragment alive when another tab is shown.
        viewPager.setOffscreenPageLimit(navItems.size());

        List<Fragment> fragments = new ArrayList<>();
        for (NavItem item :
                navItems) {
            fragments.add(item.fragment);
        }
        pagerAdapter = new ReplaceFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        initNavigation();
    }

    private DynamicFragment newDynamicFragment() {
        DynamicFragment dynamicFragment = DynamicFragment.newInstance();
        // A refresh of the dynamic list clears the new-work badge.
        dynamicFragment.setRefreshAction(result -> {
            BadgeManager.getInstance().showBadge(StateKey.DYNAMIC_NEW_WORK, 0);
        });

        dynamicFragment.setClickEmptyAction(result -> {
            // Tapping the empty state jumps to the plus-one tab (index 2) through the bar, so the
            // selection listener also switches the pager.
            currentItem = BOTTOM_INDEX_PLUSONE;
            navigation.setCurrentItem(currentItem);
        });
        return dynamicFragment;
    }

    /**
     * Links a bottom-bar menu id to the fragment shown for it, so the selection listener can map
     * an item id to a pager index.
     */
    class NavItem {

        @IdRes
        int navId;
        BaseFragment fragment;

        NavItem(int navId, BaseFragment fragment) {
            this.navId = navId;
            this.fragment = fragment;
        }
    }

    @Override
    protected View titleView() {
        return null;
    }

    private GestureDetector mOnNavigationGestureListener;

    @SuppressLint("ClickableViewAccessibility")
    private void initNavigation() {
        // This detector sees touches on the dynamic tab only. A confirmed single tap refreshes the
        // list only if that tab was already current, and a double tap always refreshes it.
        mOnNavigationGestureListener =
                new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                    private boolean isDynamic = false;

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // This is recorded when the finger lifts, before the tab's own click
                        // selects it, so it reflects whether the dynamic tab was already showing.
                        isDynamic = navigation.getCurrentItem() == BOTTOM_INDEX_DYNAMIC;
                        return super.onSingleTapUp(e);
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (isDynamic) {
                            DynamicWrapper.getInstance().refreshDynamic();
                        }
                        return super.onSingleTapConfirmed(e);
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        DynamicWrapper.getInstance().refreshDynamic();
                        return super.onDoubleTap(e);
                    }
                });


        navigation = (BottomNavigationViewEx) findViewById(R.id.navigation);
        navigation.setItemIconTintList(null);
        navigation.enableAnimation(false);
        navigation.enableItemShiftingMode(false);
        navigation.enableShiftingMode(false);

        //特殊处理
        navigation.setIconSizeAt(2, DensityUtil.dp2px(12), DensityUtil.dp2px(12));
        navigation.setIconMarginTop(2, DensityUtil.dp2px(8));

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        //为点击animation提供tag，此处不用在意tag所赋的值
        navigation.getBottomNavigationItemView(0).setTag(R.id.clickwrapper, "anything");
        navigation.getBottomNavigationItemView(1).setTag(R.id.clickwrapper, "anything");
        navigation.getBottomNavigationItemView(2).setTag(R.id.clickwrapper, "anything");
        navigation.getBottomNavigationItemView(3).setTag(R.id.clickwrapper, "anything");
        navigation.getBottomNavigationItemView(4).setTag(R.id.clickwrapper, "anything");

        // Only the dynamic item passes touches to the gesture detector; what the detector returns
        // decides whether the touch counts as handled.
        navigation.getBottomNavigationItemView(0).setOnTouchListener((v, event) -> {
            return mOnNavigationGestureListener.onTouchEvent(event);
        });

        // viewPager is assigned before initNavigation runs, so the selection listener can already
        // switch pages here.
        navigation.setCurrentItem(currentItem);
    }

    private BottomNavigationView.OnNavigationItemSelectedListener
            mOnNavigationItemSelectedListener = item -> {


        // Selecting the dynamic tab clears its new-work badge.
        if (item.getItemId() == R.id.navigation_dynamic) {
            BadgeManager.getInstance().showBadge(StateKey.DYNAMIC_NEW_WORK, 0);
        }

        if (item.getItemId() == R.id.navigation_friend) {

        }

        if (item.getItemId() == R.id.navigation_dicover) {

        }

        // The listener finds the pager page by matching the menu id against navItems. It returns
        // true to accept the selection, or false when no entry has that id.
        int size = navItems.size();
        for (int i = 0; i < size; i++) {
            NavItem navItem = navItems.get(i);
            if (item.getItemId() == navItem.navId) {
                currentItem = i;
                viewPager.setCurrentItem(i, false);
                return true;
            }
        }
        return false;
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each fragment held by the support fragment manager is given the result, so a fragment
        // that started an activity can handle its reply.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        //实现fragment里面的 onActivityResult
        for (Fragment f : fragments) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // lastBackTime starts at 0, so the first press always shows the hint. For example, a press
        // at t shows the toast and records t. A press at t+1500 ms closes the screen, but a press
        // at t+2500 ms shows the hint again and records the new time.
        if (System.currentTimeMillis() - lastBackTime > CLICK_BACK_INTERVAL) {
            ToastWrapper.showToast(RWrapper.getString(R.string.app_back_hint));
            lastBackTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Unregistering with the stored handles removes the badges bound to this activity's bar
        // items.
        BadgeManager.getInstance().unregister(dynamicBadgeIdentity);
        BadgeManager.getInstance().unregister(friendBadgeIdentity);
    }

    /**
     * Runs on the main thread and returns the bar and pager to the dynamic tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUpdatePlusOne event) {
        currentItem = BOTTOM_INDEX_DYNAMIC;
        navigation.setCurrentItem(currentItem);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUpdateWorkList event) {
        // A work-list update clears the new-work badge as well.
        BadgeManager.getInstance().showBadge(StateKey.DYNAMIC_NEW_WORK, 0);
    }
}
