/*
 * Runs a group's feed of works in a RecyclerView. It gives the view the callbacks for more, like,
 * comment, reply and content taps, which open a floating keyboard or the detail screen and hand
 * the work to the shared operate helper. loadData sends the ids of locally stored works to a check
 * request, deletes the ids it returns, then fetches a page of the group's works and saves it.
 * Every outcome, whether success, error response or failure, ends in loadOffline, which rebuilds
 * the list from the database. lastRowId is the paging cursor shared by loadData and loadOffline,
 * and setGroupInfo must be called before loadData.
 */
package com.galvafen.caltaren.group.workinfo;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.api.ICheckApi;
import com.galvafen.caltaren.api.IWorksApi;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.interfaces.OnViewNextAction;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.LogWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.bean.SimpleUserInfo;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.check.Check;
import com.galvafen.caltaren.business.work.WorkGroupWorks;
import com.galvafen.caltaren.dao.SimpleUserInfoDao;
import com.galvafen.caltaren.dao.WorkInfoDao;
import com.galvafen.caltaren.dynamic.DynamicCommentCache;
import com.galvafen.caltaren.dynamic.DynamicContract;
import com.galvafen.caltaren.dynamic.DynamicDBUtils;
import com.galvafen.caltaren.dynamic.DynamicOperateHelper;
import com.galvafen.caltaren.dynamic.DynamicUtils;
import com.galvafen.caltaren.dynamic.OnReplyAction;
import com.galvafen.caltaren.dynamic.R;
import com.galvafen.caltaren.dynamic.detail.DynamicDetailActivity;
import com.galvafen.caltaren.dynamic.media.MediaPlayerView;
import com.galvafen.caltaren.group.GroupWrapper;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.utils.AssertUtils;
import com.galvafen.caltaren.views.utils.ViewUtils;
import com.galvafen.caltaren.widget.keyboard.FloatEditKeyboardWrapper;
import com.galvafen.caltaren.widget.keyboard.ScrollAnimKeyboardListener;
import com.galvafen.caltaren.widget.keyboard.ScrollAnimKeyboardListener2;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class GroupDynamicItemPresenter implements DynamicContract.Presenter {

    private RecyclerView rv;
    private BaseQuickAdapter<WorkInfo, BaseViewHolder> adapter;
    private DynamicOperateHelper helper;
    private GroupInfo groupInfo;
    /**
     * Paging cursor: the id of the work that ViewUtils.updateAdapter returns after each local
     * rebuild. It is null until the first rebuild, is sent for load-more pages and is the starting
     * id for load-more rebuilds.
     */
    private Long lastRowId;
    private Activity activity;

    /**
     * The activity, list and adapter all come from the view and are asserted up front, so later
     * callbacks can use them without null checks; the helper is built from the same view.
     */
    public GroupDynamicItemPresenter(@NonNull DynamicContract.DynamicView dynamicView) {
        this.activity = dynamicView.getActivity();
        this.rv = dynamicView.getRecyclerView();
        this.adapter = dynamicView.getAdapter();

        AssertUtils.assertNotNullParams(activity, "activity not be null!!!");
        AssertUtils.assertNotNullParams(rv, "RecyclerView not be null!!!");
        AssertUtils.assertNotNullParams(adapter, "adapter not be null!!!");

        this.helper = new DynamicOperateHelper(dynamicView);
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }


    @Override
    public OnNextAction<WorkInfo> titleMoreAction() {
        return workInfo -> helper.showMoreDialog(workInfo);
    }

    @Override
    public OnNextAction<WorkInfo> operateLikeAction() {
        return workInfo -> helper.like(workInfo);
    }

    @Override
    public OnViewNextAction<WorkInfo> operateCommentAction() {
        // The draft is looked up by work, restored into the keyboard and re-cached on every text
        // change, so closing the keyboard keeps unsent text. Input is capped at 500 characters.
        return (workInfo, view) -> {
            String draft = DynamicCommentCache.getInstance().getCache(workInfo);
            if (draft == null) draft = "";
            FloatEditKeyboardWrapper.Builder.with(activity)
                    .maxLength(500)
                    .sentFinish(true)
                    .onFloatKeyboardListener(new ScrollAnimKeyboardListener(rv, view) {
                        @Override
                        public void onSend(String text) {
                            // Content rejected by verifyInputContent only shows a toast; the cache
                            // is cleared only when a comment is actually sent, so a rejected send
                            // keeps the draft.
                            if (!DynamicUtils.verifyInputContent(text)) {
                                ToastWrapper.showToast(R.string.dynamic_comment_empty);
                            } else {
                                DynamicCommentCache.getInstance().removeCache(workInfo);
                                helper.commentWork(workInfo, text);
                            }
                        }
                    })
                    .draft(draft)
                    .onTextChangedAction(text -> DynamicCommentCache.getInstance().putCache(workInfo, text))
                    .show();
        };
    }

    @Override
    public OnReplyAction operateReplayAction() {
        // Tapping your own comment offers deletion instead of a reply. Objects.equals treats two
        // null user ids as equal, so that case also opens the delete dialog.
        return (workInfo, commentInfo, view) -> {
            if (Objects.equals(commentInfo.getUserId(), UserInfoManager.getInstance().userId())) {
                helper.showDeleteCommentDialog(workInfo, commentInfo);
            } else {
                ScrollAnimKeyboardListener2 keyboardListener = new ScrollAnimKeyboardListener2(rv, view) {
                    @Override
                    public void onSend(String text) {
                        if (!DynamicUtils.verifyInputContent(text)) {
                            ToastWrapper.showToast(R.string.dynamic_comment_empty);
                        } else {
                            DynamicCommentCache.getInstance().removeCache(workInfo, commentInfo);
                            helper.replayComment(workInfo, commentInfo, text);
                        }
                    }
                };
                // The hint stays empty when the nickname is null or empty; otherwise it is
                // formatted from the reply hint string.
                String hint = "";
                if (!TextUtils.isEmpty(commentInfo.getNickName())) {
                    hint = RWrapper.getString(R.string.dynamic_reply_hint, commentInfo.getNickName());
                }
                // Reply drafts are cached per work and comment pair, so drafts for different
                // comments on the same work stay separate.
                String draft = DynamicCommentCache.getInstance().getCache(workInfo, commentInfo);
                if (draft == null) draft = "";
                FloatEditKeyboardWrapper.Builder.with(activity)
                        .maxLength(500)
                        .sentFinish(true)
                        .hint(hint)
                        .draft(draft)
                        .onFloatKeyboardListener(keyboardListener)
                        .onTextChangedAction(text -> DynamicCommentCache.getInstance().putCache(workInfo, commentInfo, text))
                        .show();
            }
        };
    }

    @Override
    public OnViewNextAction<WorkInfo> contentClickAction() {
        // Works with an empty title do nothing on tap. A tapped video player is paused and stored
        // in GroupWrapper before the detail screen opens.
        return (workInfo, view) -> {
            String content = workInfo.getTitle();
            if (!TextUtils.isEmpty(content)) {
                if (view instanceof MediaPlayerView) {
                    MediaPlayerView playerView = (MediaPlayerView) view;
                    if (((MediaPlayerView) view).isVideo()) {
                        playerView.getPlayerView().pause();
                        GroupWrapper.getInstance().setTempVideoMediaPlayerView((MediaPlayerView) view);
                    }
                }
                Intent intent = new Intent(activity, DynamicDetailActivity.class);
                intent.putExtra("KeySerDynamicWorkInfo", workInfo);
                ActWrapper.startActivity(activity, view, intent);
            }
        };
    }

    @Override
    public void loadData(OnNextAction<Boolean> loadAction, boolean isRefresh, boolean isMine, boolean scroll2FirstWhenRefreshSuccess) {
        Check.Request request = new Check.Request();
        request.checkType = 1;
        // Collects every stored work with a positive id; works with negative ids are the ones
        // fillWorkInfo later treats as local and are not sent.
        List<WorkInfo> list = DaoWrapper.getInstance().getSession().getWorkInfoDao().queryBuilder()//
                .where(WorkInfoDao.Properties.Id.gt(0))//
                .list();
        StringBuilder sb = new StringBuilder();
        for (WorkInfo apply : list) {
            sb.append(apply.getId()).append(",");
        }
        // Drops the trailing comma, so ids 7 and 9 become "7,9". An empty table leaves an empty
        // string.
        if (sb.length() > 0) sb.setLength(sb.length() - ",".length());
        request.ids = sb.toString();

        Disposable subscribe = Api.api(ICheckApi.class)
                .check(request.sign())
                .flatMap(new Function<Check.Response, ObservableSource<WorkGroupWorks.Response>>() {
                    @Override
                    public ObservableSource<WorkGroupWorks.Response> apply(@NonNull Check.Response response) throws Exception {
                        if (BaseResponse.checkContent(response)) {
                            // Works the check response lists are removed from the database before
                            // the page request runs, and from the adapter's list on the main
                            // thread, so a refresh can never show works the server has already reported.
                            deleteDBAndMemoryWorkInfo(response);
                        }
                        // A refresh sends a null cursor to get the first page; a load-more
                        // continues from lastRowId.
                        WorkGroupWorks.Request requestFollow = new WorkGroupWorks.Request();
                        if (isRefresh) {
                            requestFollow.lastRowId = null;
                        } else {
                            requestFollow.lastRowId = lastRowId;
                        }
                        // A null groupInfo throws here, and the error goes to the failure
                        // callback, which still rebuilds from the database.
                        requestFollow.userGroupId = groupInfo.getId();
                        return Api.api(IWorksApi.class).groupWorkList(requestFollow.sign());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    // loadAction gets true on subscribe only for a refresh, and false again from
                    // doOnTerminate on either completion or error.
                    if (isRefresh) ActionUtils.next(loadAction, true);
                    else ActionUtils.next(loadAction, false);
                })
                .doOnTerminate(() -> ActionUtils.next(loadAction, false))
                .doOnNext(response -> {
                    // Saving happens before the subscriber runs, so the loadOffline call that
                    // follows can read the new page from the database.
                    if (BaseResponse.checkContent(response)) {
                        DynamicDBUtils.saveWorkInfoResponses(response.getContent().getList());
                    }
                })
                .subscribe(response -> {
                    // All three branches call loadOffline, so cached works still appear when the
                    // server returns an error or the call fails. The list scrolls to the top only
                    // after a successful refresh that asked for it and has items.
                    if (BaseResponse.checkContent(response)) {
                        loadOffline(isRefresh);
                        if (isRefresh && scroll2FirstWhenRefreshSuccess)
                            if (!adapter.getData().isEmpty()) rv.scrollToPosition(0);
                    } else {
                        ToastWrapper.showToast(response.getMessage());
                        loadOffline(isRefresh);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastWrapper.showToast(throwable.getMessage());
                    loadOffline(isRefresh);
                });

        // Ties the subscription to the activity's lifecycle through Api.manageLifeCycle.
        Api.manageLifeCycle(activity, subscribe);
    }

    /**
     * 删除 数据库和内存中的workInfo
     */
    private void deleteDBAndMemoryWorkInfo(Check.Response response) {
        // Each id from the check response gets its own delete query.
        List<Long> list = response.getContent().getList();
        for (Long id : list) {
            DaoWrapper.getInstance().getSession().getWorkInfoDao().queryBuilder()//
                    .where(WorkInfoDao.Properties.Id.eq(id))//
                    .buildDelete()//
                    .executeDeleteWithoutDetachingEntities();
        }
        // This deletes from the adapter's own data list in place on the main thread and notifies the
        // adapter; the next loadOffline call rebuilds the list and pushes it to the adapter.
        activity.runOnUiThread(() -> {
            // Every adapter item is compared with every returned id; break stops at the first
            // match because one removal per item is enough.
            Iterator<WorkInfo> iterator = adapter.getData().iterator();
            while (iterator.hasNext()) {
                WorkInfo next = iterator.next();
                for (Long id : list) {
                    if (Objects.equals(next.getId(), id)) {
                        iterator.remove();
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * 从数据库中获取本地头像
     * 更新 oldWorkInfos 中的 userInfo
     */
    private void updateUserInfo(List<WorkInfo> oldWorkInfos) {
        // Null or empty input returns at once. Works without userInfo are skipped.
        if (oldWorkInfos == null || oldWorkInfos.isEmpty())
            return;
        for (WorkInfo workInfo : oldWorkInfos) {
            if (workInfo.userInfo == null)
                continue;
            // Only the first matching user row is read. When no row exists, the work keeps its
            // current local photo fields.
            List<SimpleUserInfo> list = DaoWrapper.getInstance().getSession()
                    .getSimpleUserInfoDao()
                    .queryBuilder()
                    .where(SimpleUserInfoDao.Properties.Id.eq(workInfo.userInfo.getId()))
                    .limit(1)
                    .list();
            if (list != null && !list.isEmpty()) {
                workInfo.userInfo.setLocalPhotoId(list.get(0).getLocalPhotoId());
                workInfo.userInfo.setLocalPhoto(list.get(0).getLocalPhoto());
            }
        }
    }

    /**
     * 加载本地数据库数据
     */
    private void loadOffline(boolean isRefresh) {
        // A refresh anchors on the id of the first item now shown, or 0 when the list is empty. A
        // load-more anchors on lastRowId, which is still null before any rebuild.
        Long lastId = 0L;
        if (isRefresh) {
            List<WorkInfo> datas = adapter.getData();
            if (!datas.isEmpty()) {
                lastId = datas.get(0).getId();
            }
        } else {
            lastId = lastRowId;
        }
        List<WorkInfo> workInfoList = DynamicDBUtils.localWorkInfo(lastId, false, isRefresh);
        // Filtering runs on a copy, so the adapter's own list is untouched until updateAdapter.
        // Negative-id works are dropped here because fillWorkInfo re-reads them from the database,
        // which stops them from appearing twice.
        List<WorkInfo> oldDatas = new ArrayList<>(adapter.getData());
        Iterator<WorkInfo> iterator = oldDatas.iterator();
        while (iterator.hasNext()) {
            WorkInfo next = iterator.next();
            if (next.getId() < 0) {
                iterator.remove();
            }
        }

        /*************************  头像更新开始  *****************************/
        updateUserInfo(oldDatas);
        /*************************  头像更新结束  *****************************/

        List<WorkInfo> newDatas = DynamicUtils.removeDuplicate(oldDatas, workInfoList, isRefresh);

        /*************************  本地作品列表插入开始  *****************************/
        newDatas = fillWorkInfo(newDatas);
        // Local works were put first; reSortWorkInfoList then sets the final order of the merged
        // list.
        DynamicUtils.reSortWorkInfoList(newDatas);
        /*************************  本地作品列表插入结束  *****************************/

        WorkInfo info = ViewUtils.updateAdapter(isRefresh, newDatas, adapter);
        // A null result leaves the old cursor in place, so a load-more that adds nothing keeps
        // paging from the same point.
        if (info != null) lastRowId = info.getId();
    }

    @Override
    public void start() {
        //do nothings
    }

    @Override
    public void firstLoadFromDB(boolean isMine) {
        // Reads only the database, with refresh semantics and no network call; isMine is not used.
        loadOffline(true);
    }

    @Override
    public void addLocalWorkInfo(WorkInfo localWorkInfo) {
        LogWrapper.e("test", "添加本地作品");
        // Puts the new work at index 0 of the adapter's data list and passes that same list back
        // to setNewData.
        List<WorkInfo> datas = this.adapter.getData();
        datas.add(0, localWorkInfo);
        this.adapter.setNewData(datas);
    }

    /**
     * A null list returns an empty list without querying. Otherwise, negative-id works are read in
     * ascending id order, for example -5, -3, -1, each is filled by DynamicDBUtils.fillWorkInfo,
     * and they go ahead of the given list in a new list.
     */
    private List<WorkInfo> fillWorkInfo(List<WorkInfo> list) {
        List<WorkInfo> allWorkInfos;
        if (list == null) {
            allWorkInfos = new ArrayList<>();
        } else {
            allWorkInfos = new ArrayList<>();
            List<WorkInfo> workInfos = DaoWrapper.getInstance().getSession().getWorkInfoDao().queryBuilder().where(WorkInfoDao.Properties.Id.lt(0)).orderAsc(WorkInfoDao.Properties.Id).list();
            if (workInfos != null) {
                for (WorkInfo workInfo : workInfos) DynamicDBUtils.fillWorkInfo(workInfo);
                allWorkInfos.addAll(workInfos);
            }
            allWorkInfos.addAll(list);
        }
        return allWorkInfos;
    }


}
