/*
 * Shows the user's "plus one" records in a RecyclerView and always renders them from the local
 * greenDAO table, newest first. A network load writes the server list into that table and then
 * re-reads it. If the load fails, it shows the error and still falls back to the cached rows. Row
 * actions from the adapter lead to three flows: publishing a copy with days incremented, editing
 * in PlusOneTitleActivity, or a confirmed delete that removes the record on the server, in the
 * database and in memory. Child screens are started for results, and onActivityResult reloads the
 * list when they return.
 */
package com.galvafen.caltaren.one;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.gyf.barlibrary.ImmersionBar;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.bezierlayout.BezierLayout;
import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.api.IPlusOneApi;
import com.galvafen.caltaren.base.BaseFragment;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.PlusOneInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.plusone.PlusOneDelete;
import com.galvafen.caltaren.business.plusone.PlusOneList;
import com.galvafen.caltaren.dao.PlusOneInfoDao;
import com.galvafen.caltaren.eventbus.EventUpdatePlusOne;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.publish.PublishExtra;
import com.galvafen.caltaren.publish.PublishWrapper;
import com.galvafen.caltaren.views.DefaultTitleView;
import com.galvafen.caltaren.views.dialog.DialogWrapper;
import com.galvafen.caltaren.views.utils.ViewConstants;
import com.galvafen.caltaren.views.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class PlusOneFragment extends BaseFragment {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: COMPLETE
     * reloads for any result code, while CREATE and UPDATE reload only on RESULT_OK.
     */
    public static final int REQUEST_CODE_CREATE = 1001;
    public static final int REQUEST_CODE_UPDATE = 1002;
    public static final int REQUEST_CODE_COMPLETE = 1003;

    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView rv;
    private PlusOneAdapter adapter;
    /**
     * Backing list handed to the adapter at construction; loadFromDb and delete mutate it in place
     * and pass the same instance back through setNewData, so the reference never changes.
     */
    private List<PlusOneInfo> datas = new ArrayList<>();

    public static PlusOneFragment newInstance() {
        return newInstance(null);
    }

    public static PlusOneFragment newInstance(Bundle bundle) {
        final PlusOneFragment fragment = new PlusOneFragment();
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected int contentViewLayoutId() {
        return R.layout.fragment_plusone;
    }

    @Override
    protected void initViews(View rootView) {
        initTitle(rootView);
        initRecyclerview(rootView);
        addListener();

        // Loading runs last because its callbacks write into the adapter created by
        // initRecyclerview.
        loadData();
    }

    private void initTitle(View rootView) {
        final DefaultTitleView titleView = rootView.findViewById(R.id.title_view);
        titleView.getLeftView().setVisibility(View.GONE);

        ImmersionBar.with(this)
                .navigationBarWithKitkatEnable(true)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.colorPrimary)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(titleView)
                .init();
    }

    private IHeaderView createHeaderView() {
        // Opens the publish screen once the pull passes 20% of the header, and hasInvoked latches
        // so one pull fires once; for example, fraction 0.1 then 0.25 publishes, 0.3 does nothing,
        // and dropping to 0.15 re-arms it for the next pull.
        return new BezierLayout(activity) {
            boolean hasInvoked = false;

            @Override
            public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
                super.onPullReleasing(fraction, maxHeadHeight, headHeight);
                if (fraction >= 0.2f) {
                    //禁止多次调用
                    if (!hasInvoked) {
                        publish();
                        hasInvoked = true;
                    }
                } else {
                    hasInvoked = false;
                }
            }
        };
    }

    private void initRecyclerview(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh);

        // No refresh listener is set here, so the pull header acts only as the publish gesture
        // handled in onPullReleasing.
        refreshLayout.setHeaderView(createHeaderView());
        refreshLayout.setPureScrollModeOn();

        rv = rootView.findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setSmoothScrollbarEnabled(true);
        rv.setLayoutManager(layoutManager);
        ViewUtils.addRecyclerDivideLine(rv, RWrapper.getColor(R.color.bg_gray), DensityUtil.dp2px(12));

        adapter = new PlusOneAdapter(datas);
        adapter.openLoadAnimation();

        View header = View.inflate(getActivity(), R.layout.item_plusone_header, null);
        ImageView icon = header.findViewById(R.id.iv_add);
        icon.setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                publish();
            }
        });
        adapter.setHeaderView(header);
        // Load-more is disabled because loadData fetches the whole list in one request, so the
        // preload number has no paging to drive.
        adapter.setNotDoAnimationCount(ViewConstants.PRE_DONT_ANIM_NUM);
        adapter.setPreLoadNumber(ViewConstants.PRE_LOAD_NUM);
        adapter.setEnableLoadMore(false);

        View footer = View.inflate(getActivity(), R.layout.item_plusone_footer, null);
        footer.setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                add();
            }
        });
        adapter.setFooterView(footer);

        // Keeps the header's add icon and the footer visible even when datas is empty, so a new
        // record can still be created from an empty list.
        adapter.setHeaderFooterEmpty(true, true);
        rv.setAdapter(adapter);
    }

    private void addListener() {
        //设置发布事件
        adapter.setPublishAction(plusOneInfo -> {
            publishPlusOne(plusOneInfo);
        });
        //设置编辑事件
        adapter.setEditAction(plusOneInfo -> {
            update(plusOneInfo);
        });
        //设置删除事件
        adapter.setDeleteAction(plusOneInfo -> {
            showDeleteDialog(plusOneInfo);
        });
    }

    private void loadData() {
        loadData(null);
    }

    /**
     * The success callback caches the server list, and the completion callback re-reads the table
     * into the adapter and then calls action with true. The error callback toasts and shows cached
     * rows but never calls action, so a caller such as onPublishSuccess does nothing more when
     * loading fails.
     */
    private void loadData(OnNextAction<Boolean> action) {
        final PlusOneList.Request request = new PlusOneList.Request();
        Api.load(activity, Api.api(IPlusOneApi.class).list(request.sign()), response -> {
            loadFromDb();

            if (null != action) {
                action.onNext(true);
            }
        }, response -> {
            if (BaseResponse.checkContent(response, false)) {
                //缓存
                final List<PlusOneInfo> plusOneInfos = response.getContent();
                // insertOrReplaceInTx overwrites rows whose keys already exist in one transaction;
                // local rows missing from the response are left in place.
                DaoWrapper.getInstance().getSession().getPlusOneInfoDao().insertOrReplaceInTx(plusOneInfos);
            }
        }, (status, message) -> {
            ToastWrapper.showToast(message);

            //加载本地数据
            loadFromDb();
        });
    }

    private void loadFromDb() {
        // Sorting by CreateTime descending puts the most recently created record at the top under
        // the header.
        final List<PlusOneInfo> list = DaoWrapper.getInstance()
                .getSession()
                .getPlusOneInfoDao()
                .queryBuilder().orderDesc(PlusOneInfoDao.Properties.CreateTime).list();
        // A null query result leaves datas empty, and the adapter then shows only the header and
        // footer.
        datas.clear();
        if (null != list) {
            datas.addAll(list);
        }
        adapter.setNewData(datas);
    }

    private void publishPlusOne(PlusOneInfo plusOneInfo) {
        // Works on a copy so the increment does not change the instance the adapter is showing;
        // for example, a row at 4 days is published with 5.
        PlusOneInfo info = deepCopy(plusOneInfo);
        info.setDays(info.getDays() + 1);

        final PublishExtra extra = new PublishExtra();
        extra.plusOneInfo = info;

        PublishWrapper.getInstance().startPublish(activity, extra, isSuccess -> {
            if (isSuccess) {
                // Passes the incremented copy, so the result screen shows the new day count.
                onPublishSuccess(extra.plusOneInfo);
            }
        });
    }

    /**
     * Publishes with no record attached, and on success posts an EventUpdatePlusOne whose
     * plusOneInfo is left unset, unlike the result screen's event.
     */
    private void publish() {
        PublishWrapper.getInstance().startPublishWithAnim(activity, null, isSuccess -> {
            if (isSuccess) {
                EventUpdatePlusOne event = new EventUpdatePlusOne();
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Field-by-field copy that keeps the id, so the copy can still be matched to its row in
     * onPublishSuccess.
     */
    private PlusOneInfo deepCopy(PlusOneInfo plusOneInfo) {
        PlusOneInfo info = new PlusOneInfo();

        info.setDays(plusOneInfo.getDays());
        info.setTitle(plusOneInfo.getTitle());
        info.setWhetherPlus(plusOneInfo.getWhetherPlus());
        info.setId(plusOneInfo.getId());
        info.setI(plusOneInfo.getI());
        info.setCreateTime(plusOneInfo.getCreateTime());

        return info;
    }

    private void onPublishSuccess(PlusOneInfo plusOneInfo) {
        // After reloading, the result screen opens only if a record with the same id is still
        // present; break ensures at most one launch even if ids repeat.
        loadData(result -> {
            for (PlusOneInfo info : datas) {
                if (Objects.equals(info.getId(), plusOneInfo.getId())) {
                    final Intent intent = new Intent(activity, PlusOnePublishResultActivity.class);
                    intent.putExtra(PlusOnePublishResultActivity.PARAM_PLUS_ONE, plusOneInfo);
                    ActWrapper.startActivityForResult(activity, intent, REQUEST_CODE_COMPLETE);
                    break;
                }
            }
        });
    }

    private void add() {
        final Intent intent = new Intent(activity, PlusOneTitleActivity.class);
        // PARAM_TYPE 1 marks a new record here and 2 an edit in update, both read by
        // PlusOneTitleActivity.
        intent.putExtra("PARAM_TYPE", 1);
        ActWrapper.startActivityForResult(activity, intent, REQUEST_CODE_CREATE);
    }

    private void update(PlusOneInfo plusOneInfo) {
        final Intent intent = new Intent(activity, PlusOneTitleActivity.class);
        intent.putExtra("PARAM_TYPE", 2);
        intent.putExtra("PARAM_PLUS_ONE_INFO", plusOneInfo);
        ActWrapper.startActivityForResult(activity, intent, REQUEST_CODE_UPDATE);
    }

    /**
     * Deletion happens only after the dialog is confirmed, and canClick filters repeated taps on
     * the confirm button.
     */
    private void showDeleteDialog(PlusOneInfo plusOneInfo) {
        DialogWrapper.Builder.with(activity)
                .type(0)
                .title(RWrapper.getString(R.string.plusone_tip))
                .content(RWrapper.getString(R.string.plusone_delete_tip))
                .sureListener(view -> {
                    if (ClickWrapper.canClick(view)) {
                        delete(plusOneInfo);
                    }
                })
                .show();
    }

    private void delete(PlusOneInfo plusOneInfo) {
        PlusOneDelete.Request request = new PlusOneDelete.Request();
        // The ids field is sent as the single record id turned into a string.
        request.ids = String.valueOf(plusOneInfo.getId());
        Api.load(activity, Api.api(IPlusOneApi.class).delete(request.sign()), response -> {
            // Local state changes only when the server reports success, so a failed delete leaves
            // the database and list as they were.
            if (BaseResponse.checkStatus(response)) {
                //更新本地数据
                deleteDb(plusOneInfo);
                //移除记录
                Iterator<PlusOneInfo> iterator = datas.iterator();
                // Removing through the iterator avoids the ConcurrentModificationException that a
                // list remove inside a for-each loop would throw, and it drops every entry with a
                // matching id.
                while (iterator.hasNext()) {
                    PlusOneInfo next = iterator.next();
                    if (Objects.equals(next.getId(), plusOneInfo.getId())) {
                        iterator.remove();
                    }
                }
                adapter.setNewData(datas);
            }
        });
    }

    private void deleteDb(PlusOneInfo plusOneInfo) {
        // greenDAO deletes the row by the entity's key, so the passed instance must carry the
        // stored id.
        DaoWrapper.getInstance().getSession().getPlusOneInfoDao().delete(plusOneInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code, because leaving the result screen with system back returns
        // RESULT_CANCELED rather than the RESULT_OK set by its button.
        if (requestCode == REQUEST_CODE_COMPLETE) {
            //显示完成界面关闭后
            loadData();
        }
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_CREATE) {
                loadData();
            } else if (requestCode == REQUEST_CODE_UPDATE) {
                loadData();
            }
        }
    }
}
