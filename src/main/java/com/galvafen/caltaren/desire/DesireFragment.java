/*
 * Hosts the wish screen, where a tab bar of in-progress and completed wishes drives a two-page
 * pager whose pages are the child fragments. initViews builds the pager first, and each child
 * registers a load callback there through setDesireFragment. It then calls loadData, so both
 * callbacks are in loadActions before the request starts. loadData asks the server for the wish
 * list, writes its content into the local database and tells every registered callback whether the
 * status check passed; on a request error it shows the message and reports false. Activity results
 * are passed on to the child fragments.
 */
package com.galvafen.caltaren.desire;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.barlibrary.ImmersionBar;
import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.api.IDesireApi;
import com.galvafen.caltaren.base.BaseFragment;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.DesireInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.desire.DesireList;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.views.CustomViewPager;
import com.galvafen.caltaren.views.DefaultTitleView;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * ARouter path under which this screen is registered.
 */
@Route(path = "/desire/v1/desire")
public class DesireFragment extends BaseFragment {

    private CommonTabLayout tabLayout;
    private CustomViewPager viewPager;

    public static DesireFragment newInstance() {
        return newInstance(null);
    }

    public static DesireFragment newInstance(Bundle args) {
        DesireFragment fragment = new DesireFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Callbacks told the outcome of each loadData run. Nothing removes them, so registering the
     * same child twice makes it reload twice.
     */
    private List<OnNextAction<Boolean>> loadActions = new ArrayList<>();

    @Override
    protected int contentViewLayoutId() {
        return R.layout.fragment_desire;
    }

    @Override
    protected void initViews(View rootView) {
        initTitle(rootView);
        initViewPager(rootView);
        initTab(rootView);
        loadData();
    }

    private void initViewPager(View rootView) {
        List<BaseFragment> fragments = new ArrayList<>();
        DesireIngFragment desireIngFragment = DesireIngFragment.newInstance();
        desireIngFragment.setDesireFragment(this);
        fragments.add(desireIngFragment);
        DesireCompleteFragment desireCompleteFragment = DesireCompleteFragment.newInstance();
        desireCompleteFragment.setDesireFragment(this);
        fragments.add(desireCompleteFragment);

        viewPager = rootView.findViewById(R.id.view_pager);
        // Page changes come from the tab bar listener calling setCurrentItem.
        viewPager.setScrollable(false);
        // A limit equal to the page count (2) keeps both children's views alive when they are not
        // shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Page 0 matches the tab bar's initial tab 0, so the selected tab and the shown page start
        // in step.
        viewPager.setCurrentItem(0);
    }

    private void initTitle(View rootView) {
        DefaultTitleView titleView = rootView.findViewById(R.id.title_view);
        ImmersionBar.with(this)
                .navigationBarWithKitkatEnable(true)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.colorPrimary)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(titleView)
                .init();
        // Neither side view of the title bar is shown on this screen.
        titleView.getLeftView().setVisibility(View.GONE);
        titleView.getRightView().setVisibility(View.GONE);
    }

    private void initTab(View rootView) {
        tabLayout = rootView.findViewById(R.id.view_tab_layout);
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        tabs.add(new TabItem(RWrapper.getString(R.string.desire_ing)));
        tabs.add(new TabItem(RWrapper.getString(R.string.desire_completed)));
        tabLayout.setTabData(tabs);
        tabLayout.setCurrentTab(0);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab positions map one to one to pager indexes (0 in progress, 1 completed)
                // because both lists were built in the same order.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    public void registerLoadAction(@NonNull OnNextAction<Boolean> action) {
        loadActions.add(action);
    }

    public void loadData() {
        DesireList.Request request = new DesireList.Request();
        // Of the three lambdas, the first reports the status to the callbacks, the second stores
        // the content and the third handles a failed request.
        Api.load(activity, Api.api(IDesireApi.class).list(request.sign()), baseResponse -> {
            if (BaseResponse.checkStatus(baseResponse)) {
                // Each callback gets true when checkStatus accepts the response; otherwise every
                // one gets false.
                for (OnNextAction<Boolean> action : loadActions) {
                    action.onNext(true);
                }
            } else {
                for (OnNextAction<Boolean> action : loadActions) {
                    action.onNext(false);
                }
            }
        }, baseResponse -> {
            if (BaseResponse.checkContent(baseResponse, false)) {
                List<DesireInfo> desireInfos = (List<DesireInfo>) baseResponse.getContent();
                // insertOrReplaceInTx writes all rows in one transaction and replaces any stored
                // row with the same key; local rows missing from the response are kept.
                DaoWrapper.getInstance().getSession().getDesireInfoDao().insertOrReplaceInTx(desireInfos);
            }
        }, (status, message) -> {
            // The server message is shown and all callbacks get false, so each registered child
            // still learns that the load ended.
            ToastWrapper.showToast(message);
            for (OnNextAction<Boolean> action : loadActions) {
                action.onNext(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 通知子fragment也响应
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Every child fragment held by the child manager receives the same result; the completed
        // tab ignores it.
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Tab entry that carries only a title; both icon getters return 0.
     */
    public class TabItem implements CustomTabEntity {

        String title;

        public TabItem(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }
}
