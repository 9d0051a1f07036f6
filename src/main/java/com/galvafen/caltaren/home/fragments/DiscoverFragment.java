/*
 * Shows a fixed list of discover entries, each a name and a click action, in a RecyclerView inside
 * a bounce-only refresh layout. initViews fills datas first, then styles the status and navigation
 * bars around the title view, then builds the adapter over that same list. Tapping a row runs that
 * entry's action, which opens another screen through ARouter.
 */
package com.galvafen.caltaren.home.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.bezierlayout.BezierLayout;
import com.galvafen.caltaren.R;
import com.galvafen.caltaren.base.BaseFragment;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.views.EmptyView;
import com.galvafen.caltaren.views.utils.ViewConstants;
import com.galvafen.caltaren.views.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends BaseFragment {

    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView rv;
    private BaseQuickAdapter<UIItem, BaseViewHolder> adapter;
    /**
     * Backing list shared with the adapter; initData fills it once and nothing here changes it
     * afterwards.
     */
    private List<UIItem> datas = new ArrayList<>();

    public static DiscoverFragment newInstance(){
        return newInstance(null);
    }

    /**
     * Arguments are attached only when a Bundle is given; with null the fragment has no arguments
     * at all.
     */
    public static DiscoverFragment newInstance(Bundle args) {

        DiscoverFragment fragment = new DiscoverFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected int contentViewLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    protected void initViews(View contentView) {
        // Runs before initRecyclerView so datas already holds both entries when the adapter is
        // built over it.
        initData();
        initTitle(contentView);
        initRecyclerView(contentView);
    }

    private void initTitle(final View contentView) {
        ImmersionBar.with(this)
                .navigationBarWithKitkatEnable(true)
                .navigationBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(contentView.findViewById(R.id.title_view))
                .init();
    }

    private void initRecyclerView(final View contentView) {

        refreshLayout = contentView.findViewById(R.id.refresh);
        refreshLayout.setHeaderView(new BezierLayout(activity));
        // Pure scroll mode keeps only the elastic overscroll effect, so pulling the list bounces
        // instead of starting a refresh.
        refreshLayout.setPureScrollModeOn();

        rv = contentView.findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setSmoothScrollbarEnabled(true);
        rv.setLayoutManager(layoutManager);
        // Draws a 12 dp divider in the background grey between rows, converted to pixels for the
        // current screen density.
        ViewUtils.addRecyclerDivideLine(rv, RWrapper.getColor(R.color.bg_gray), DensityUtil.dp2px(12));
        // The name and the click are bound; iconId is carried on each item but not written into
        // the row views here.
        adapter = new BaseQuickAdapter<UIItem, BaseViewHolder>(R.layout.item_discover, datas) {
            @Override
            protected void convert(BaseViewHolder helper, final UIItem item) {
                helper.setText(R.id.tv_name, item.name);

                // The listener is set again on each bind, so a recycled row always fires the
                // action of the item it currently shows; taps pass only when ClickWrapper.canClick
                // allows them, and an item without an action does nothing.
                helper.itemView.setOnClickListener(v -> {
                    if (ClickWrapper.canClick(v)){
                        if (item.action != null){
                            item.action.onNext(true);
                        }
                    }
                });
            }
        };
        adapter.openLoadAnimation();

        // The first rows, up to this count, appear without the load animation.
        adapter.setNotDoAnimationCount(ViewConstants.PRE_DONT_ANIM_NUM);
        adapter.setPreLoadNumber(ViewConstants.PRE_LOAD_NUM);
        adapter.setEnableLoadMore(false);
        // Shown in place of rows only when datas is empty.
        adapter.setEmptyView(new EmptyView(activity));
        rv.setAdapter(adapter);
    }

    private void initData() {
        // The action ignores its Boolean argument and always opens the same route, a fragment
        // that is shown over the home screen.
        datas.add(new UIItem(R.drawable.discover_desire, RWrapper.getString(R.string.desire_list), aBoolean -> {
            Fragment fragment = (Fragment) ARouter.getInstance().build("/desire/v1/desire").navigation();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment).addToBackStack(null).commit();
        }));
        // Unlike the first entry, this route is navigated to directly instead of being added as a
        // fragment over the content.
        datas.add(new UIItem(R.drawable.discover_group, RWrapper.getString(R.string.discover_group), aBoolean -> {
            ARouter.getInstance().build("/group/v1/entrance").navigation();
        }));
    }

    /**
     * Plain holder for one row: a drawable id, the shown text, and the action run on tap, which
     * may be null.
     */
    public static class UIItem{

        public int iconId;
        public String name;
        public OnNextAction<Boolean> action;

        public UIItem(int iconId, String name, OnNextAction<Boolean> action) {
            this.iconId = iconId;
            this.name = name;
            this.action = action;
        }
    }
}
