/*
 * Shows the completed wishes, reading them from the local database rather than the network. It
 * never loads on its own: setDesireFragment registers loadFromDb with the parent DesireFragment,
 * so every list result the parent reports, success or failure, refills the shared datas list. A
 * delete goes from the adapter's callback to a confirm dialog and then to a server delete request.
 * Only on a successful status is the row removed from the database and from datas.
 * setDesireFragment has to be called before the parent loads, or this tab misses that reload.
 */
package com.galvafen.caltaren.desire;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.bezierlayout.BezierLayout;
import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.api.IDesireApi;
import com.galvafen.caltaren.base.BaseFragment;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.DesireInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.desire.DesireDelete;
import com.galvafen.caltaren.dao.DesireInfoDao;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.views.EmptyView;
import com.galvafen.caltaren.views.dialog.DialogWrapper;
import com.galvafen.caltaren.views.utils.ViewConstants;
import com.galvafen.caltaren.views.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class DesireCompleteFragment extends BaseFragment {
    
    private RecyclerView rv;
    private DesireCompleteAdapter adapter;
    private TwinklingRefreshLayout refreshLayout;
    private DesireFragment desireFragment;
    
    public static DesireCompleteFragment newInstance() {
        return newInstance(null);
    }
    
    public static DesireCompleteFragment newInstance(Bundle args) {
        DesireCompleteFragment fragment = new DesireCompleteFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Backing list shared with the adapter; loadFromDb and deleteDesire change it in place and
     * then hand the same list back through setNewData.
     */
    private List<DesireInfo> datas = new ArrayList<>();
    
    @Override
    protected int contentViewLayoutId() {
        return R.layout.fragment_desire_complete;
    }
    
    public void setDesireFragment(DesireFragment desireFragment) {
        this.desireFragment = desireFragment;
        // The Boolean result is ignored, so a failed server fetch still reloads whatever the
        // database already holds.
        desireFragment.registerLoadAction(result -> loadFromDb());
    }
    
    @Override
    protected void initViews(View rootView) {
        initRecyclerview(rootView);
        initRefreshLayout(rootView);
        addListener();
    }

    private void addListener() {
        adapter.setDeleteAction(desireInfo -> {
            showDeleteDialog(desireInfo);
        });
    }

    private void initRefreshLayout(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        refreshLayout.setHeaderView(new BezierLayout(activity));
        // Pure scroll mode gives only the overscroll bounce; no pull-to-refresh is wired here.
        refreshLayout.setPureScrollModeOn();
    }
    
    private void initRecyclerview(View rootView) {
        rv = rootView.findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setSmoothScrollbarEnabled(true);
        rv.setLayoutManager(layoutManager);
        ViewUtils.addRecyclerDivideLine(rv, RWrapper.getColor(R.color.bg_gray), DensityUtil.dp2px(12));

        // The adapter is given the datas list itself, so rows loaded into it before the views
        // exist appear once the adapter is attached.
        adapter = new DesireCompleteAdapter(datas);
        adapter.openLoadAnimation();
        adapter.setNotDoAnimationCount(ViewConstants.PRE_DONT_ANIM_NUM);
        adapter.setPreLoadNumber(ViewConstants.PRE_LOAD_NUM);
        // Load-more is off because loadFromDb puts the whole finished set in at once.
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(new EmptyView(activity));
        rv.setAdapter(adapter);
    }

    private void loadFromDb() {
        // Finish equal to 1 selects completed wishes, ordered newest CreateTime first.
        List<DesireInfo> list = DaoWrapper.getInstance().getSession().getDesireInfoDao().queryBuilder()
                .where(DesireInfoDao.Properties.Finish.eq(1))
                .orderDesc(DesireInfoDao.Properties.CreateTime)
                .list();
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        // The adapter is null when the parent's result arrives before initViews. datas is still
        // filled, and the adapter picks it up when it is created.
        if (adapter != null) {
            adapter.setNewData(datas);
        }
    }

    private void showDeleteDialog(DesireInfo desireInfo) {
        DialogWrapper.Builder.with(activity)
                .type(0)
                .title(RWrapper.getString(R.string.desire_tip))
                .content(RWrapper.getString(R.string.desire_delete_tip2))
                .sureListener(view -> {
                    if (ClickWrapper.canClick(view)) {
                        deleteDesire(desireInfo);
                    }
                })
                .show();
    }

    private void deleteDesire(DesireInfo desireInfo) {
        DesireDelete.Request request = new DesireDelete.Request();
        // ids carries this single wish's id as text.
        request.ids = String.valueOf(desireInfo.getId());
        Api.load(activity, Api.api(IDesireApi.class).delete(request.sign()), baseResponse -> {
            if (BaseResponse.checkStatus(baseResponse)) {
                deleteDb(desireInfo);
                Iterator<DesireInfo> iterator = datas.iterator();
                while (iterator.hasNext()) {
                    DesireInfo next = iterator.next();
                    // Objects.equals compares ids without failing on null, and the loop removes
                    // every entry with the same id, not just the first.
                    if (Objects.equals(next.getId(), desireInfo.getId())) {
                        iterator.remove();
                    }
                }
                if (adapter != null) {
                    adapter.setNewData(datas);
                }
            }
        });
    }

    /**
     * 删除愿望
     */
    private void deleteDb(DesireInfo desireInfo) {
        DaoWrapper.getInstance().getSession().getDesireInfoDao().delete(desireInfo);
    }

    /**
     * This tab ignores the results the parent forwards to its children.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
