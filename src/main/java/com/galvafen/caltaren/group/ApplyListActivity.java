/*
 * Screen that lists join requests for groups and lets the user accept or reject each one. A server
 * fetch stores the pending requests locally, marked as seen. The screen tells the server which ids
 * were handled, and the list is always drawn from the local database, not from the response.
 * Accepting or rejecting sends an audit call, writes the new state to the stored row and reloads
 * from the database. An EventNewGroupApply on the bus reloads everything while the activity is
 * registered between onCreate and onDestroy.
 */
package com.galvafen.caltaren.group;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.api.IUserGroupApi;
import com.galvafen.caltaren.badge.BadgeManager;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.GroupApplyInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.group.UserGroupAudit;
import com.galvafen.caltaren.business.group.UserGroupDeal;
import com.galvafen.caltaren.business.group.UserGroupWaitAudit;
import com.galvafen.caltaren.configs.StateKey;
import com.galvafen.caltaren.dao.GroupApplyInfoDao;
import com.galvafen.caltaren.eventbus.EventNewGroupApply;
import com.galvafen.caltaren.group.adapter.GroupApplyAdapter;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.views.EmptyView;
import com.galvafen.caltaren.views.RefreshRecyclerViewLayout;
import com.galvafen.caltaren.views.utils.ViewConstants;
import com.galvafen.caltaren.views.utils.ViewUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class ApplyListActivity extends BaseActivity {
    /**
     * Boolean extra; when it is true, pressing back also opens the home route before this screen
     * closes.
     */
    public static final String KEY_BOOL_BACK_HOME = "KeyBoolBackHome";

    private GroupApplyAdapter applyAdapter;
    private RefreshRecyclerViewLayout refreshLayout;
    private boolean isBackHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_list);

        isBackHome = getIntent().getBooleanExtra(KEY_BOOL_BACK_HOME,false);
        initView();
        // The first load starts before the bus registration, so an event posted in between does
        // not trigger a second load.
        loadData();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        refreshLayout = findViewById(R.id.recycler_refresh_layout);
        RecyclerView rv = findViewById(R.id.rv);

        rv.setLayoutManager(new LinearLayoutManager(this));
        applyAdapter = new GroupApplyAdapter();
        applyAdapter.openLoadAnimation();
        applyAdapter.setEmptyView(new EmptyView(this));
        // The load animation is skipped for the first PRE_DONT_ANIM_NUM items.
        applyAdapter.setNotDoAnimationCount(ViewConstants.PRE_DONT_ANIM_NUM);
        applyAdapter.setEnableLoadMore(true);
        rv.setAdapter(applyAdapter);

        ViewUtils.addRecyclerDivideLine(rv);

        addListener();
    }

    private void addListener() {
        applyAdapter.setOnDeleteAction(o -> deleteApply((GroupApplyInfo) o));
        applyAdapter.setOnConfirmAction(o -> passApply((GroupApplyInfo)o));
        // Pull-to-refresh reruns the full server fetch, not just the database read.
        refreshLayout.setOnRefreshListener(this::loadData);
    }

    private void loadData() {
        UserGroupWaitAudit.Request request = new UserGroupWaitAudit.Request();
        // The progress callback drives the refresh spinner. The list is then read back from the
        // local store, so it only shows rows written by the storing callback below.
        Api.load(this, Api.api(IUserGroupApi.class).waitAudit(request.sign()), (act, isShow) -> refreshLayout.setRefreshing(isShow),
                response -> {
                    if (BaseResponse.checkContent(response)) {
                        List<GroupApplyInfo> infoList = response.getContent();
                        // 加载数据库中的数据
                        this.loadDataFromDB();
                        // 通知消息已查看
                        this.dealGroupApplyMessage(infoList);
                    }
                }, response -> {
                    // Fetched requests are saved with saw set to 1. insertOrReplaceInTx replaces
                    // rows that share a key, so repeated loads do not add duplicates.
                    if(BaseResponse.checkContent(response,false)) {
                        List<GroupApplyInfo> list=(List<GroupApplyInfo>)response.getContent();

                        for(GroupApplyInfo info:list){
                            info.setSaw(1);
                        }

                        DaoWrapper.getInstance().getSession().getGroupApplyInfoDao().insertOrReplaceInTx(list);
                    }
                }, (status, message) -> {
            // On failure the cached rows are still shown after the error toast.
            ToastWrapper.showToast(message);
            loadDataFromDB();
        });
    }

    private void loadDataFromDB(){
        QueryBuilder<GroupApplyInfo> queryBuilder=DaoWrapper.getInstance().getSession().getGroupApplyInfoDao().queryBuilder();

        //保存审核状态排序后的列表
        List<GroupApplyInfo> infos=queryBuilder.orderAsc(GroupApplyInfoDao.Properties.AuditState).orderDesc(GroupApplyInfoDao.Properties.ApplyTime).list();

        if(infos!=null) {
            //移除已删除状态列表
            Iterator<GroupApplyInfo> iterator = infos.iterator();
            while (iterator.hasNext()) {
                GroupApplyInfo next = iterator.next();
                // State 2 is the value deleteApply stores, so rejected requests leave the list but
                // stay in the database. Objects.equals also treats a null state as not 2.
                if (Objects.equals(next.getAuditState(), 2)) {
                    iterator.remove();
                }
            }

            applyAdapter.setNewData(infos);
        }
    }

    /**
     * 对群申请消息，通知服务器其已处理
     */

    private void dealGroupApplyMessage(List<GroupApplyInfo> list){
        if(list!=null){
            StringBuilder sb=new StringBuilder();

            for(GroupApplyInfo res:list){
                sb.append(res.getId()).append(",");
            }

            // Ids 5 and 9 give "5,9," and then "5,9" after the trailing comma is removed. An empty
            // list leaves the builder empty, so no request is sent.
            if(sb.length()!=0) {
                // 删除最后的逗号
                sb=sb.deleteCharAt(sb.length()-1);

                UserGroupDeal.Request request=new UserGroupDeal.Request();
                request.ids=sb.toString();

                // Nothing is done on success; a failure only shows a toast.
                Api.load(this, Api.api(IUserGroupApi.class).deal(request.sign()), (act, isShow) -> {

                }, response -> {
                }, (status, message) -> {
                    ToastWrapper.showToast(message);
                });
            }
        }
    }

    private void passApply(@NonNull GroupApplyInfo t) {
        // Result code 1 means accept.
        applyResult(t,1);
    }

    private void deleteApply(GroupApplyInfo t) {
        // Result code 2 means reject; loadDataFromDB then filters these rows out.
        applyResult(t,2);
    }

    private void applyResult(@NonNull GroupApplyInfo t, int result) {
        UserGroupAudit.Request request = new UserGroupAudit.Request();
        request.applyUserId = t.getUserId();
        request.userGroupId = t.getUserGroupId();
        request.result      = result;

        Api.load(this, Api.api(IUserGroupApi.class).audit(request.sign()), response -> {
            // The caller gets RESULT_OK after any successful audit, whether it was an accept or a
            // reject.
            setResult(RESULT_OK);

            //改变本地数据库的审核状态
            t.setAuditState(result);

            // The in-memory row is updated and written back before the reload, so the list shows
            // the new state without another server call.
            DaoWrapper.getInstance().getSession().getGroupApplyInfoDao().update(t);

            loadDataFromDB();

            if(1 == result) {
                ToastWrapper.showToast(RWrapper.getString(R.string.group_apply_pass_success));
            }else {
                ToastWrapper.showToast(R.string.group_delete_success);
            }
        });
    }

    @Override
    protected void initTitleView(@NonNull ITitleView titleView) {
        super.initTitleView(titleView);
        titleView.setCenterTitle(RWrapper.getString(R.string.group_new_apply));
    }

    @Override
    public void onBackPressed() {
        // 清除群申请角标
        BadgeManager.getInstance().showBadge(StateKey.GROUP_APPLY, 0);
        // The group data is refreshed on the way out, since audits here may have changed
        // membership.
        GroupWrapper.getInstance().refreshGroup();

        if(isBackHome){
            // Home is opened before super.onBackPressed finishes this activity.
            ARouter.getInstance().build("/app/v1/home").navigation(this);
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A new-application event runs the full server load on the main thread, because the callbacks
     * touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventNewGroupApply event) {
        this.loadData();
    }
}
