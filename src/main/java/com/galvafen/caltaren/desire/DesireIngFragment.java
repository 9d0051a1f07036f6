/*
 * Lists the unfinished desires (Finish equal to 0) stored in the local database, newest first, and
 * lets the user create, edit, delete or complete them. A parent DesireFragment, passed in through
 * setDesireFragment, drives reloading: its load action runs loadFromDb, and its loadData is called
 * after a create or update returns OK and whenever the completion dialog is dismissed. refreshUI
 * switches between two refresh layouts depending on whether the list has items, and each layout's
 * pull header can start creation. Completion works on a copy of the item inside a custom dialog,
 * and this class forwards activity results to that dialog while it exists.
 */
package com.galvafen.caltaren.desire;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.bezierlayout.BezierLayout;
import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.api.IDesireApi;
import com.galvafen.caltaren.base.BaseFragment;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.DesireInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.desire.DesireComplete;
import com.galvafen.caltaren.business.desire.DesireDelete;
import com.galvafen.caltaren.dao.DesireInfoDao;
import com.galvafen.caltaren.desire.dialog.DesireCompleteView;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.offline.BaseOperate;
import com.galvafen.caltaren.offline.OfflineManager;
import com.galvafen.caltaren.publish.PublishExtra;
import com.galvafen.caltaren.publish.offline.AddWorkOperate;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;
import com.galvafen.caltaren.views.EmptyView;
import com.galvafen.caltaren.views.dialog.DialogWrapper;
import com.galvafen.caltaren.views.utils.ViewConstants;
import com.galvafen.caltaren.views.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

//正在实现的
public class DesireIngFragment extends BaseFragment
{
    private RecyclerView rv;
    private TwinklingRefreshLayout refreshLayout1;
    private TwinklingRefreshLayout refreshLayout2;
    private DesireIngAdapter adapter;
    /**
     * The adapter is built on this list, and loadFromDb and deleteDesire change it in place before
     * refreshUI passes it to setNewData.
     */
    private List<DesireInfo> datas = new ArrayList<>();
    private DesireFragment desireFragment;

    /**
     * Both request codes lead to the same reload in onActivityResult, which accepts only these two
     * codes.
     */
    public static final int REQUEST_CODE_CREATE = 1001;
    public static final int REQUEST_CODE_UPDATE = 1002;

    public static DesireIngFragment newInstance()
    {
        return newInstance(null);
    }

    public static DesireIngFragment newInstance(Bundle args)
    {
        DesireIngFragment fragment = new DesireIngFragment();
        if (null != args)
        {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * The argument is used straight away, so it must not be null; the list stays empty until the
     * parent runs the registered load action.
     */
    public void setDesireFragment(DesireFragment desireFragment)
    {
        this.desireFragment = desireFragment;
        this.desireFragment.registerLoadAction((result -> loadFromDb()));
    }

    @Override
    protected int contentViewLayoutId()
    {
        return R.layout.fragment_desire_ing;
    }

    @Override
    protected void initViews(View rootView)
    {
        // initRecyclerview must run before addListener, because addListener puts its callbacks on
        // the adapter created there.
        initRecyclerview(rootView);
        initRefreshLayout(rootView);
        initEmptyView(rootView);
        addListener();
    }

    private void addListener()
    {
        adapter.setPublishAction((desireInfo -> this.showCompleteDialog(desireInfo)));
        adapter.setEditAction(((desireInfo) ->
        {
            this.updateDesire(desireInfo);
        }));
        adapter.setDeleteAction(((desireInfo) ->
        {
            this.showDeleteDialog(desireInfo);
        }));
    }

    private void initEmptyView(View rootView)
    {
        EmptyView emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
        emptyView.setEmptyImg(RWrapper.getDrawable(R.drawable.desire_empty));
        emptyView.setEmptyText(RWrapper.getString(R.string.desire_empty_tip));
    }

    private void initRefreshLayout(View rootView)
    {
        refreshLayout1 = (TwinklingRefreshLayout) rootView.findViewById(R.id.refresh);
        refreshLayout2 = (TwinklingRefreshLayout) rootView.findViewById(R.id.refresh2);
        // Each layout gets its own header from createHeaderView, so the pull-to-create gesture
        // works whether the list or the empty state is showing.
        refreshLayout1.setHeaderView(createHeaderView());
        refreshLayout1.setPureScrollModeOn();

        refreshLayout2.setHeaderView(createHeaderView());
        refreshLayout2.setPureScrollModeOn();
    }

    private void initRecyclerview(View rootView)
    {
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setSmoothScrollbarEnabled(true);
        rv.setLayoutManager(layoutManager);
        ViewUtils.addRecyclerDivideLine(rv, RWrapper.getColor(R.color.bg_gray),
                DensityUtil.dp2px(12f));
        adapter = new DesireIngAdapter(datas);
        adapter.openLoadAnimation();
        // The header is inflated without a parent so that the adapter can attach it to the list
        // itself.
        View header = View.inflate(getActivity(), R.layout.item_desire_header, null);
        adapter.setHeaderView(header);
        adapter.setNotDoAnimationCount(ViewConstants.PRE_DONT_ANIM_NUM);
        adapter.setPreLoadNumber(ViewConstants.PRE_LOAD_NUM);
        // Loading more is off because loadFromDb returns the whole matching set in one query.
        adapter.setEnableLoadMore(false);
        // This keeps the header visible even when the adapter has no rows to show.
        adapter.setHeaderAndEmpty(true);
        rv.setAdapter(adapter);
    }

    // Pulling the header far enough opens desire creation once per pull
    private IHeaderView createHeaderView()
    {
        return new BezierLayout(activity)
        {
            // Each header instance has its own flag, so each of the two layouts fires on its own.
            boolean hasInvoked = false;

            @Override
            public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight)
            {
                super.onPullReleasing(fraction, maxHeadHeight, headHeight);
                // For example, a release callback at fraction 0.25 opens creation and sets the
                // flag, a later 0.3 does nothing, and a drop to 0.1 clears the flag so the next
                // pull can fire again.
                if (fraction >= 0.2f)
                {
                    if (!hasInvoked)
                    {
                        DesireIngFragment.this.addDesire();
                        hasInvoked = true;
                    }
                }
                else
                {
                    hasInvoked = false;
                }
            }
        };
    }

    private void refreshUI()
    {
        // Without this guard a load action that arrives before initViews has built the layouts
        // would dereference null.
        if (refreshLayout1 == null || refreshLayout2 == null)
        {
            return;
        }
        if (datas == null || datas.isEmpty())
        {
            refreshLayout1.setVisibility(View.GONE);
            refreshLayout2.setVisibility(View.VISIBLE);
        }
        else
        {
            refreshLayout1.setVisibility(View.VISIBLE);
            refreshLayout2.setVisibility(View.GONE);
            // The adapter is refreshed only in the non-empty branch, because in the empty branch
            // the first layout is hidden.
            if (null != adapter)
            {
                adapter.setNewData(datas);
            }
        }
    }

    private void loadFromDb()
    {
        // This is a synchronous greenDAO query on the calling thread that keeps rows with Finish
        // equal to 0, sorted by CreateTime from newest to oldest.
        List<DesireInfo> list = DaoWrapper.getInstance().getSession().getDesireInfoDao()
                .queryBuilder().where(DesireInfoDao.Properties.Finish.eq(0))
                .orderDesc(DesireInfoDao.Properties.CreateTime).list();
        // The list is cleared and refilled rather than replaced, so the adapter keeps the same
        // list instance.
        datas.clear();
        if (null != list)
        {
            datas.addAll(list);
        }
        refreshUI();
    }

    private void addDesire()
    {
        Intent intent = new Intent(activity, DesireTitleActivity.class);
        // PARAM_TYPE 1 asks DesireTitleActivity to create an item, and updateDesire sends 2
        // together with the item to edit.
        intent.putExtra("PARAM_TYPE", 1);
        ActWrapper.startActivityForResult(activity, intent, REQUEST_CODE_CREATE);
    }

    private void updateDesire(DesireInfo desireInfo)
    {
        Intent intent = new Intent(activity, DesireTitleActivity.class);
        intent.putExtra("PARAM_TYPE", 2);
        intent.putExtra("PARAM_DESIRE_INFO", desireInfo);
        ActWrapper.startActivityForResult(activity, intent, REQUEST_CODE_UPDATE);
    }

    private void showDeleteDialog(DesireInfo desireInfo)
    {
        DialogWrapper.Builder.with(activity).type(0).title(RWrapper.getString(R.string.desire_tip))
                .content(RWrapper.getString(R.string.desire_delete_tip)).sureListener((view) ->
                {
                    // The delete goes ahead only when ClickWrapper.canClick accepts this view.
                    if (ClickWrapper.canClick(view))
                    {
                        deleteDesire(desireInfo);
                    }
                }).show();
    }

    private void deleteDesire(DesireInfo desireInfo)
    {
        DesireDelete.Request request = new DesireDelete.Request();
        // ids is a string; here it holds the single id of this item.
        request.ids = String.valueOf(desireInfo.getId());
        Api.load(activity, Api.api(IDesireApi.class).delete(request.sign()), response ->
        {
            // If the status check fails, the database and the list stay as they were.
            if (BaseResponse.checkStatus(response))
            {
                this.deleteDb(desireInfo);
                Iterator<DesireInfo> iterator = datas.iterator();
                while (iterator.hasNext())
                {
                    DesireInfo next = iterator.next();
                    // Objects.equals also matches two null ids, and the loop removes every entry
                    // with a matching id, not just the first.
                    if (Objects.equals(next.getId(), desireInfo.getId()))
                    {
                        iterator.remove();
                    }
                }
                refreshUI();
            }
        });
    }

    private void deleteDb(DesireInfo desireInfo)
    {
        DaoWrapper.getInstance().getSession().getDesireInfoDao().delete(desireInfo);
    }

    /**
     * This view is set while the completion dialog is in use and is cleared on cancel;
     * onActivityResult forwards results to it only while it is set.
     */
    private DesireCompleteView desireCompleteView;
    /**
     * This key lets both the cancel path and the publish path close the same dialog.
     */
    private String dialogUUID;

    private void showCompleteDialog(DesireInfo desireInfo)
    {
        desireCompleteView = new DesireCompleteView(getActivity());

        // The copy keeps the day increment away from the item that datas and the adapter hold. For
        // example, an item with 4 days is shown in the dialog as 5.
        DesireInfo newDesire = deepCopy(desireInfo);
        newDesire.setDays(newDesire.getDays() + 1);
        desireCompleteView.setDesireInfo(newDesire);
        desireCompleteView.setCancelAction((result) ->
        {
            DialogWrapper.getInstance().dismiss(dialogUUID);
            desireCompleteView = null;
        });
        desireCompleteView.setCompleteAction((desireInfo1 -> completeDesire(desireInfo1)));
        desireCompleteView.setPublishAction(((desireInfo1, ugcResultBean) ->
                the_UGC_is_completed(desireInfo1, ugcResultBean)));
        // Because the dialog cannot be cancelled, only the cancel or publish actions close it, and
        // each dismissal makes the parent reload.
        dialogUUID = DialogWrapper.Builder.with(getActivity()).customView(
                desireCompleteView).type(5)
                .onDismissAction((result) ->
                {
                    if (null != desireFragment)
                    {
                        desireFragment.loadData();
                    }
                }).isCancelable(false).show();
    }

    /**
     * Only days, title, finish, id, i and createTime are copied; any other field of DesireInfo
     * starts fresh in the copy.
     */
    private DesireInfo deepCopy(DesireInfo src)
    {
        DesireInfo desireInfo = new DesireInfo();
        desireInfo.setDays(src.getDays());
        desireInfo.setTitle(src.getTitle());
        desireInfo.setFinish(src.getFinish());
        desireInfo.setId(src.getId());
        desireInfo.setI(src.getI());
        desireInfo.setCreateTime(src.getCreateTime());
        return desireInfo;
    }

    private void completeDesire(DesireInfo desireInfo)
    {
        DesireComplete.Request request = new DesireComplete.Request();
        request.id = desireInfo.getId();
        // A successful status triggers no local change here; on failure the server message is
        // shown as a toast.
        Api.load(Api.api(IDesireApi.class).complete(request.sign()), response ->
        {
            if (BaseResponse.checkStatus(response))
            {
            }
        }, (status, message) ->
        {
            ToastWrapper.showToast(message);
        });
    }

    /**
     * The UGC result is optional, so the list passed on may be empty.
     */
    private void the_UGC_is_completed(DesireInfo desireInfo, UgcResultBean ugcResultBean)
    {
        List<UgcResultBean> resultBeans = new ArrayList<>();
        if(null != ugcResultBean)
        {
            resultBeans.add(ugcResultBean);
        }
        PublishExtra extra = new PublishExtra();
        extra.desireInfo = desireInfo;
        // The publish is handed to OfflineManager as an AddWorkOperate carrying the desire in its
        // PublishExtra.
        BaseOperate operate = new AddWorkOperate(resultBeans, extra, "");
        OfflineManager.getInstance().startOperate(operate);
        // Dismissing the dialog runs its dismiss action, which makes the parent reload the list.
        DialogWrapper.getInstance().dismiss(dialogUUID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the dialog before the request code is checked, so results for
        // the dialog's own requests reach it whatever their code.
        if (null != desireCompleteView && desireCompleteView.getActivityResult() != null)
        {
            desireCompleteView.getActivityResult().onActivityResult(requestCode, resultCode, data);
        }
        // Cancelled results and unrelated request codes leave the list unchanged.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CODE_CREATE
                || requestCode == REQUEST_CODE_UPDATE))
        {
            if (null != desireFragment)
            {
                desireFragment.loadData();
            }
        }
    }
}
