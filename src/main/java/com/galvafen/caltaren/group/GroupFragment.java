/*
 * Shows the user's groups as a paged list with pull-to-refresh and load-more, a header holding the
 * count of pending join applications, and a title-bar dialog for creating or joining a group.
 * loadData is the single path for list data: it sends the lastRowId cursor, hands the rows to the
 * adapter through ViewUtils.updateAdapter, caches them in the local GroupInfoDao, and keeps the
 * last row's id for the next page. Full reloads come from pull-to-refresh, from returning from the
 * detail or delete-member screens, from event-bus events, and from a successful create or join.
 * Row actions either open invite, detail or delete-member screens, or confirm and send a quit
 * request.
 */
package com.galvafen.caltaren.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.api.IUserGroupApi;
import com.galvafen.caltaren.badge.BadgeManager;
import com.galvafen.caltaren.base.BaseFragment;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.group.UserGroupList;
import com.galvafen.caltaren.business.group.UserGroupQuit;
import com.galvafen.caltaren.configs.StateKey;
import com.galvafen.caltaren.eventbus.EventUpdateGroup;
import com.galvafen.caltaren.eventbus.EventUpdateUserInfo;
import com.galvafen.caltaren.group.adapter.GroupListAdapter;
import com.galvafen.caltaren.group.views.GroupAddView;
import com.galvafen.caltaren.group.views.GroupApplyHeaderView;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.views.DefaultLoadMoreView;
import com.galvafen.caltaren.views.DefaultTitleView;
import com.galvafen.caltaren.views.EmptyView;
import com.galvafen.caltaren.views.RefreshRecyclerViewLayout;
import com.galvafen.caltaren.views.dialog.DialogWrapper;
import com.galvafen.caltaren.views.utils.ViewConstants;
import com.galvafen.caltaren.views.utils.ViewUtils;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view fields are only valid between initViews and onDestroyView, which is the same span in
 * which event-bus handlers can run and reload the list.
 */
public class GroupFragment extends BaseFragment {
    private ITitleView iTitleView;
    private RecyclerView rv;
    private RefreshRecyclerViewLayout refreshLayout;
    private GroupListAdapter listAdapter;
    private GroupApplyHeaderView applyHeaderView;

    /**
     * Paging cursor: null asks for the first page, and it advances only when a loaded page yields
     * a last row.
     */
    private Long lastRowId;
    /**
     * Request codes only need to differ from each other, so that onActivityResult can tell which
     * launched screen has returned.
     */
    private static final int CODE_APPLY_GROUP = 448;
    private static final int CODE_GROUP_DETAIL = 866;
    private static final int CODE_DELETE_MEMBER = 907;

    public static GroupFragment newInstance() {
        return newInstance(null);
    }

    public static GroupFragment newInstance(Bundle bundle){
        GroupFragment fragment = new GroupFragment();
        // A null bundle leaves the fragment with no arguments at all, not an empty bundle.
        if(null != bundle){
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected int contentViewLayoutId() {
        return R.layout.fragment_group;
    }

    @Override
    protected void initViews(View view) {
        DefaultTitleView titleView = view.findViewById(R.id.title_view);
        iTitleView = titleView;
        // Gives the status and navigation bars the gray page background with dark status icons,
        // and passes the title view to titleBar so the bar library can fit it under the status
        // bar.
        ImmersionBar
                .with(this)
                .navigationBarWithKitkatEnable(true)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.bg_gray)
                .statusBarColor(R.color.bg_gray)
                .titleBar(titleView).init();
        rv = view.findViewById(R.id.rv);
        refreshLayout = view.findViewById(R.id.recycler_refresh_layout);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        listAdapter = new GroupListAdapter();
        applyHeaderView = new GroupApplyHeaderView(activity);
        listAdapter.addHeaderView(applyHeaderView);
        listAdapter.openLoadAnimation();

        listAdapter.setEmptyView(new EmptyView(activity));
        listAdapter.setNotDoAnimationCount(ViewConstants.PRE_DONT_ANIM_NUM);
        listAdapter.setPreLoadNumber(ViewConstants.PRE_LOAD_NUM);
        listAdapter.setLoadMoreView(new DefaultLoadMoreView());
        listAdapter.setEnableLoadMore(true);
        // Reaching the end of the list asks for the next page using the stored cursor.
        listAdapter.setOnLoadMoreListener(() -> loadData(false), rv);
        rv.setAdapter(listAdapter);
        addListener();
        // The first page and the application count are fetched independently, and neither waits
        // for the other.
        loadData(true);
        loadApplyListCount();
    }

    private void addListener(){
        iTitleView.setLeftImg(RWrapper.getDrawable(R.drawable.icon_back));
        // The back icon finishes the host activity, but only when ClickWrapper.canClick accepts
        // the tap.
        iTitleView.setOnLeftClickListener(v -> {
            if(ClickWrapper.canClick(v)){
                ActivityCompat.finishAfterTransition(activity);
            }
        });
        iTitleView.setOnRightClickListener(v -> {
            if(ClickWrapper.canClick(v)){
                showGroupDialog();
            }
        });

        listAdapter.setOnItemClickListener((adapter, view, position) -> {
            GroupInfo info = listAdapter.getItem(position);
            if(null != info){
                enterModifyGroupPage(info);
            }
        });

        listAdapter.setOnAddMemberAction(o -> addMember((GroupInfo) o));
        listAdapter.setOnDeleteMemberAction(o -> deleteMember((GroupInfo) o));
        refreshLayout.setOnRefreshListener(() -> loadData(true));
        listAdapter.setOnLoadMoreListener(() -> loadData(false), rv);

        // The header count and the badge are cleared as soon as the application list opens; the
        // real count is fetched again when that screen returns with CODE_APPLY_GROUP.
        applyHeaderView.setApplyClickAction(o -> {
            ActWrapper.startActivityForResult(activity,ApplyListActivity.class,CODE_APPLY_GROUP);
            applyHeaderView.updateApplyCount(0);
            BadgeManager.getInstance().showBadge(StateKey.GROUP_APPLY,0);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored, so any return from the detail or delete-member screen reloads
        // from the first page.
        if(requestCode == CODE_GROUP_DETAIL || requestCode == CODE_DELETE_MEMBER){
            loadData(true);
        }else if(requestCode == CODE_APPLY_GROUP){
            loadApplyListCount();
        }
    }

    private void loadApplyListCount(){
        // The callback value is cast to Integer, and the same number drives both the header and
        // the GROUP_APPLY badge.
        GroupWrapper.getInstance().getNewApplyCount(activity, o -> {
            Integer num = (Integer) o;
            applyHeaderView.updateApplyCount(num);
            BadgeManager.getInstance().showBadge(StateKey.GROUP_APPLY, num);
        });
    }

    private void showGroupDialog(){
        GroupAddView groupAddView = new GroupAddView(activity);
        // show returns an id, and each of the three actions below uses it to dismiss this
        // particular dialog.
        String uuid = DialogWrapper.Builder.with(activity).type(4).customView(groupAddView).show();
        groupAddView.setCancelAction(o -> DialogWrapper.getInstance().dismiss(uuid));
        // The dialog closes right after createGroup starts; that method's outcome arrives later
        // through its own callback.
        groupAddView.setCreateGroupAction(o -> {
            createGroup();
            DialogWrapper.getInstance().dismiss(uuid);
        });
        groupAddView.setJoinGroupAction(o -> {
            joinGroup();
            DialogWrapper.getInstance().dismiss(uuid);
        });
    }

    /**
     * Example: if the previous page ended with a group of id 42, a load-more sends lastRowId 42,
     * while a reload sends null and starts over.
     */
    private void loadData(boolean isReload){
        UserGroupList.Request request = new UserGroupList.Request();
        if(isReload){
            request.lastRowId = null;
        }else{
            request.lastRowId = lastRowId;
        }
        Api.load(activity,
                Api.api(IUserGroupApi.class).list(request.sign()),
                (activity, isLoad) -> {
                    if(isReload){
                        refreshLayout.setRefreshing(isLoad);
                    }else{
                        refreshLayout.setRefreshing(false);
                    }
                },
                response -> {
                    if(BaseResponse.checkContent(response)){
                        List<GroupInfo> infoList = response.getContent().getList();
                        // updateAdapter replaces or appends rows according to isReload and returns
                        // the last model; when that is null, the cursor keeps its old value.
                        GroupInfo lastModel = ViewUtils.updateAdapter(isReload,infoList,listAdapter);
                        if(null != lastModel){
                            lastRowId = lastModel.getId();
                        }
                    }
                },
                o -> {
                    UserGroupList.Response response = (UserGroupList.Response) o;
                    if(BaseResponse.checkContent(response,false)){
                        List<GroupInfo> infoList = response.getContent().getList();
                        if(null != infoList){
                            DaoWrapper.getInstance().getSession().getGroupInfoDao().insertOrReplaceInTx(infoList);
                        }
                    }
                },
                (status,msg) -> {
                    ToastWrapper.showToast(msg);
                    listAdapter.loadMoreFail();
                });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here and unregistration in onDestroyView limit event delivery to the time
        // the views exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handlers update the adapter and the refresh layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUpdateGroup event) {
        loadData(true);
        loadApplyListCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUpdateUserInfo event) {
        loadData(true);
    }

    private void createGroup(){
        // The callback value is cast to Boolean, and only true triggers a reload.
        GroupWrapper.getInstance().createGroup(activity, null, o -> {
            Boolean isSuccess = (Boolean) o;
            if(isSuccess){
                loadData(true);
            }
        });
    }

    private void joinGroup(){
        GroupWrapper.getInstance().joinGroup(activity, null, o -> {
            Boolean isSuccess = (Boolean) o;
            if(isSuccess){
                // Joining shows the apply-success message and then reloads the list.
                ToastWrapper.showToast(RWrapper.getString(R.string.group_apply_success));
                loadData(true);
            }
        });
    }

    /**
     * 添加成员
     * @param o GroupInfo
     */
    private void addMember(GroupInfo o){
        String code = o.getInvitationCode();
        // With a missing or empty invitation code, only a data-error toast is shown and no screen
        // opens.
        if(TextUtils.isEmpty(code)){
            ToastWrapper.showToast(RWrapper.getString(R.string.data_error));
        }else{
            Intent intent = new Intent(activity,InviteFriendActivity.class);
            intent.putExtra("KEY_STR_GROUP_INFO",o);
            // Started without a request code, so coming back from the invite screen does not
            // reload the list.
            ActWrapper.startActivity(activity,intent);
        }
    }

    /**
     * 创建者删除成员或者成员退出群
     * @param o GroupInfo
     */
    private void deleteMember(GroupInfo o){
        // Objects.equals sends a creator flag of 1 to member deletion; any other value, including
        // null, falls through to the quit confirmation.
        if(Objects.equals(Integer.valueOf(1),o.getWhetherCreatedUser())){
            Intent intent = new Intent(activity,DeleteMemberActivity.class);
            intent.putExtra("KeyCacheGroupInfo",o);
            ActWrapper.startActivityForResult(activity,intent,CODE_DELETE_MEMBER);
        }else{
            DialogWrapper.Builder.with(activity)
                    .title(RWrapper.getString(R.string.group_quit_sure))
                    .content(RWrapper.getString(R.string.group_quit_group_hint,o.getTitle()))
                    .sureListener(v -> {
                        // The confirm button goes through the same repeat-tap guard as the
                        // title-bar buttons.
                        if(ClickWrapper.canClick(v)){
                            quitGroup(o);
                        }
                    }).show();
        }
    }

    /**
     * 退出群聊
     * @param info GroupInfo
     */
    private void quitGroup(GroupInfo info){
        UserGroupQuit.Request request = new UserGroupQuit.Request();
        request.userGroupId = info.getId();
        //修改数据库状态,再进行请求
        info.setOperate(-3);
        DaoWrapper.getInstance().getSession().getGroupInfoDao().update(info);
        Api.load(activity, Api.api(IUserGroupApi.class).quit(request.sign()),
                response -> {
                    ToastWrapper.showToast(RWrapper.getString(R.string.group_quit_success));
                    // Api.load calls this only for status 1000 (any other goes to the fail action),
                    // so the group leaves the list only once the quit is accepted. The save action
                    // below sees every response and deletes the row under the same status check.
                    listAdapter.deleteGroup(info);
                },
                o -> {
                    // The save callback casts the raw response and deletes the cached row only
                    // when checkStatus passes.
                    UserGroupQuit.Response response = (UserGroupQuit.Response) o;
                    if(BaseResponse.checkStatus(response)){
                        //删除数据库中当前群聊
                        DaoWrapper.getInstance().getSession().getGroupInfoDao().delete(info);
                    }
                },
                (status, message) -> ToastWrapper.showToast(message));
    }

    /**
     * 进入群聊详情页
     * @param info GroupInfo
     */
    private void enterModifyGroupPage(GroupInfo info){
        // The group goes to the detail screen as an extra, and coming back with CODE_GROUP_DETAIL
        // reloads the list.
        Intent intent = new Intent(activity,GroupDetailActivity.class);
        intent.putExtra("PARAM_GROUP_INFO",info);
        ActWrapper.startActivityForResult(activity,intent,CODE_GROUP_DETAIL);
    }
}
