/*
 * Runs a list screen of works: it hands each row its more, like, comment, reply and open-detail
 * actions, and it loads pages. loadData first sends the ids of stored works with positive ids to
 * the check API and deletes the ids that API returns from the database and the adapter. It then
 * fetches a public or private page, saves it, and calls loadOffline. loadOffline merges database
 * rows into the adapter, puts offline works with negative ids at the front, sorts the list and
 * moves the lastRowId paging cursor. The adapter's list and lastRowId are the state shared by
 * every load path.
 */
package com.galvafen.caltaren.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.R;
import com.galvafen.caltaren.api.ICheckApi;
import com.galvafen.caltaren.api.IWorksApi;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.interfaces.OnViewNextAction;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.LogWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.CheckInfo;
import com.galvafen.caltaren.bean.CommentInfo;
import com.galvafen.caltaren.bean.SimpleUserInfo;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.check.Check;
import com.galvafen.caltaren.business.work.WorkList;
import com.galvafen.caltaren.dao.SimpleUserInfoDao;
import com.galvafen.caltaren.dao.WorkInfoDao;
import com.galvafen.caltaren.dynamic.detail.DynamicDetailActivity;
import com.galvafen.caltaren.dynamic.media.MediaPlayerView;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.utils.AssertUtils;
import com.galvafen.caltaren.views.utils.ViewUtils;
import com.galvafen.caltaren.widget.keyboard.FloatEditKeyboardWrapper;
import com.galvafen.caltaren.widget.keyboard.ScrollAnimKeyboardListener;
import com.galvafen.caltaren.widget.keyboard.ScrollAnimKeyboardListener2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class DynamicItemPresenter implements DynamicContract.Presenter {
    private Activity activity;
    private RecyclerView rv;
    private BaseQuickAdapter<WorkInfo, BaseViewHolder> adapter;
    private DynamicOperateHelper helper;
    /**
     * Paging cursor: the id of the work that ViewUtils.updateAdapter returns after a merge.
     * Load-more uses it for both the server request and the local query. It stays null until a
     * merge returns a work.
     */
    private Long lastRowId;

    /**
     * Takes the activity, list and adapter from the view and fails fast if any is null, because
     * every action and load below uses them without checks.
     */
    public DynamicItemPresenter(@NonNull DynamicContract.DynamicView view) {
        this.activity = view.getActivity();
        this.rv = view.getRecyclerView();
        this.adapter = view.getAdapter();

        AssertUtils.assertNotNullParams(activity, "activity not be null!!!");
        AssertUtils.assertNotNullParams(rv, "RecyclerView not be null!!!");
        AssertUtils.assertNotNullParams(adapter, "adapter not be null!!!");

        helper = new DynamicOperateHelper(view);
    }

    @Override
    public OnNextAction<WorkInfo> titleMoreAction() {
        return (workInfo) -> helper.showMoreDialog(workInfo);
    }

    @Override
    public OnNextAction<WorkInfo> operateLikeAction() {
        return (workInfo -> helper.like(workInfo));
    }

    @Override
    public OnViewNextAction<WorkInfo> operateCommentAction() {
        return (workInfo, view) -> {
            // Restores the unsent comment draft cached for this work; when there is none, the
            // keyboard opens empty.
            String draft = DynamicCommentCache.getInstance().getCache(workInfo);
            if (null == draft) {
                draft = "";
            }
            FloatEditKeyboardWrapper
                    .Builder
                    .with(activity)
                    .maxLength(500)
                    .sentFinish(true)
                    .onFloatKeyboardListener(new ScrollAnimKeyboardListener(rv, view) {
                        @Override
                        public void onSend(String text) {
                            // Text that fails the check shows a toast and leaves the cached draft
                            // in place. Valid text clears the cache before it is sent, so a sent
                            // comment is not restored as a draft later.
                            if (!DynamicUtils.verifyInputContent(text)) {
                                ToastWrapper.showToast(R.string.dynamic_comment_empty);
                            } else {
                                DynamicCommentCache.getInstance().removeCache(workInfo);
                                helper.commentWork(workInfo, text);
                            }
                        }
                    })
                    .draft(draft)
                    .onTextChangedAction(text -> {
                        // The cache is updated on every text change, so closing the keyboard
                        // without sending keeps the draft.
                        DynamicCommentCache.getInstance().putCache(workInfo, text);
                    })
                    .show();
        };
    }

    @Override
    public OnReplyAction operateReplayAction() {
        return (workInfo, commentInfo, view) -> {
            // Tapping your own comment offers to delete it rather than reply. Objects.equals keeps
            // this comparison from throwing when either user id is null.
            if (Objects.equals(commentInfo.getUserId(), UserInfoManager.getInstance().userId())) {
                helper.showDeleteCommentDialog(workInfo, commentInfo);
            } else {
                // Reply drafts are stored per work and comment pair, kept apart from the work's
                // own comment draft. Like comments, the reply text must pass the content check.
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
                String hint = "";
                // The reply hint is shown only when the comment has a nickname; otherwise the hint
                // stays empty.
                if (!TextUtils.isEmpty(commentInfo.getNickName())) {
                    hint = RWrapper.getString(R.string.dynamic_reply_hint, commentInfo.getNickName());
                }
                String draft = DynamicCommentCache.getInstance().getCache(workInfo, commentInfo);
                if (null == draft) {
                    draft = "";
                }
                FloatEditKeyboardWrapper
                        .Builder
                        .with(activity)
                        .maxLength(500)
                        .sentFinish(true)
                        .hint(hint)
                        .draft(draft)
                        .onFloatKeyboardListener(keyboardListener)
                        .onTextChangedAction((text) -> {
                            DynamicCommentCache.getInstance().putCache(workInfo, commentInfo, text);
                        }).show();
            }
        };
    }

    @Override
    public OnViewNextAction<WorkInfo> contentClickAction() {
        return (workInfo, view) -> {
            String content = workInfo.getTitle();
            // A work with an empty title does not open the detail screen at all, including for
            // video rows.
            if (TextUtils.isEmpty(content)) {
                return;
            }

            if (view instanceof MediaPlayerView) {
                MediaPlayerView playerView = ((MediaPlayerView) view);
                // Only a video player row is paused and stashed; image or other rows go straight
                // to the detail screen.
                if(playerView.isVideo()){
                    //进入详情前先暂停视频，并暂存播放控件
                    playerView.getPlayerView().pause();
                    DynamicWrapper.getInstance().setTempVideoMediaPlayerView(((MediaPlayerView) view));

                }
            }
            Intent intent = new Intent(activity, DynamicDetailActivity.class);
            // The whole WorkInfo travels in the Intent, so it must be Serializable or Parcelable
            // for this putExtra overload.
            intent.putExtra("KeySerDynamicWorkInfo", workInfo);
            ActWrapper.startActivity(activity, view, intent);
        };
    }

    /**
     * Nothing to prepare; loading starts through loadData or firstLoadFromDB.
     */
    @Override
    public void start() {

    }

    @Override
    public void loadData(OnNextAction<Boolean> loadAction, boolean isRefresh, boolean isMine, boolean scroll2FirstWhenRefreshSuccess) {

        Observable<WorkList.Response> observable;
        // Collects every stored work with a positive id; negative ids are offline works and are
        // never sent to the check API.
        List<WorkInfo> workInfoList = DaoWrapper.getInstance().getSession().getWorkInfoDao().queryBuilder().where(WorkInfoDao.Properties.Id.gt(0)).list();
        if (workInfoList != null && !workInfoList.isEmpty()) {
            Check.Request request = new Check.Request();
            request.checkType = 1;
            StringBuilder sb = new StringBuilder();
            for (WorkInfo workInfo : workInfoList) {
                sb.append(workInfo.getId()).append(",");
            }
            // Drops the trailing comma. For example, ids 3 and 7 build "3,7," and become "3,7".
            if (sb.length() > 0) {
                sb.setLength(sb.length() - ",".length());
            }
            request.ids = sb.toString();
            // The check call runs first. The list request is chained through flatMap, so it
            // follows whether or not the check content passes. If the check request itself fails,
            // the list request is skipped and the error handler runs.
            observable = Api.api(ICheckApi.class)
                    .check(request.sign())
                    .flatMap(response -> {
                        if (BaseResponse.checkContent(response)) {
                            deleteDBAndMemoryWorkInfo(response);
                        }
                        return getWorkInfoObservable(isRefresh, isMine);
                    });
        } else {
            observable = getWorkInfoObservable(isRefresh, isMine);
        }

        Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable1 -> {
                            if (isRefresh) {
                                ActionUtils.next(loadAction, true);
                            } else {
                                ActionUtils.next(loadAction, false);
                            }
                        }
                )
                .doOnTerminate(() -> ActionUtils.next(loadAction, false))
                .doOnNext(response -> {
                    // Saves the fetched page to the database before subscribe runs, so loadOffline
                    // can read it back.
                    if (BaseResponse.checkContent(response)) {
                        DynamicDBUtils.saveWorkInfoResponses(response.getContent().getList());
                    }
                })
                .subscribe(response -> {
                    // Success, a rejected response and an error all end in loadOffline, so the
                    // list is always rebuilt from the database. Scrolling to the top happens only
                    // after a successful refresh that asked for it, and only when rows exist.
                    if (BaseResponse.checkContent(response)) {
                        loadOffline(isRefresh, isMine);
                        if (isRefresh && scroll2FirstWhenRefreshSuccess) {
                            if (!adapter.getData().isEmpty()) {
                                rv.scrollToPosition(0);
                            }
                        }
                    } else {
                        ToastWrapper.showToast(response.getMessage());
                        loadOffline(isRefresh, isMine);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastWrapper.showToast(throwable.getMessage());
                    loadOffline(isRefresh, isMine);
                });
        // Ties the subscription to the activity so the request is disposed with the activity's
        // lifecycle.
        Api.manageLifeCycle(activity, disposable);
    }

    private Observable<WorkList.Response> getWorkInfoObservable(boolean isRefresh, boolean isMine) {
        WorkList.Request loadRequest = new WorkList.Request();
        // Refresh sends a null cursor to fetch the newest page; load-more continues from
        // lastRowId.
        if (isRefresh) {
            loadRequest.lastRowId = null;
        } else {
            loadRequest.lastRowId = lastRowId;
        }
        // isMine selects the private list endpoint; otherwise the public list is used.
        return isMine ? Api.api(IWorksApi.class).privateList(loadRequest.sign()) : Api.api(IWorksApi.class).list(loadRequest.sign());
    }

    //删除数据库垃圾数据
    private void deleteDBAndMemoryWorkInfo(Check.Response response) {
        // Each returned id is deleted from the database with its own query. The delete does not
        // detach entities already cached in the DAO session.
        List<Long> resultList = ((CheckInfo) response.getContent()).getList();
        for (Long id : resultList) {
            DaoWrapper.getInstance().getSession().getWorkInfoDao().queryBuilder().where(WorkInfoDao.Properties.Id.eq(id))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }

        //移除内存中的作品
        activity.runOnUiThread(() -> {
            Iterator<WorkInfo> iterator = adapter.getData().iterator();
            while (iterator.hasNext()) {
                WorkInfo info = iterator.next();
                for (Long id : resultList) {
                    if (Objects.equals(info.getId(), id)) {
                        iterator.remove();
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        });
    }

    //用数据库中的本地照片更新作品的用户信息
    private void updateUserInfo(List<WorkInfo> workInfoList) {
        if (workInfoList == null || workInfoList.isEmpty()) {
            return;
        }

        for (WorkInfo workInfo : workInfoList) {
            if (workInfo.userInfo != null) {
                // Looks up at most one stored user with the same id and copies its local photo
                // fields onto the work's user. Works without a user, or whose user is not stored,
                // are left unchanged.
                List<SimpleUserInfo> simpleUserInfos = DaoWrapper.getInstance().getSession().getSimpleUserInfoDao().queryBuilder().where(SimpleUserInfoDao.Properties.Id.eq(workInfo.userInfo.getId())).limit(1).list();
                if (simpleUserInfos != null && !simpleUserInfos.isEmpty()) {
                    workInfo.userInfo.setLocalPhotoId(simpleUserInfos.get(0).getLocalPhotoId());
                    workInfo.userInfo.setLocalPhoto(simpleUserInfos.get(0).getLocalPhoto());
                }
            }
        }
    }

    private void loadOffline(boolean isRefresh, boolean isMine) {
        //刷新时从当前第一条开始查询，否则从最后一条开始查询
        Long lastId = 0L;
        // Refresh starts from the id of the current first row, or 0 when the list is empty.
        // Load-more starts from lastRowId.
        if (isRefresh) {
            List<WorkInfo> datas = adapter.getData();
            if (!datas.isEmpty()) {
                lastId = datas.get(0).getId();
            } else {
                lastId = 0L;
            }
        } else {
            lastId = lastRowId;
        }

        List<WorkInfo> workInfoList = DynamicDBUtils.localWorkInfo(lastId, isMine, isRefresh);

        //移除负数id
        List<WorkInfo> oldDatas = new ArrayList<>(adapter.getData());
        Iterator<WorkInfo> iterator = oldDatas.iterator();
        while (iterator.hasNext()) {
            WorkInfo next = iterator.next();
            if (next.getId() < 0) {
                iterator.remove();
            }
        }

        //更新用户照片
        updateUserInfo(oldDatas);
        // The adapter shows the filtered old rows before the merge, so removeDuplicate compares
        // against a list without offline works.
        adapter.setNewData(oldDatas);

        //过滤数据
        List<WorkInfo> newDatas = DynamicUtils.removeDuplicate(oldDatas, workInfoList, isRefresh);
        //在前面加入离线作品
        newDatas = fillWorkInfo(newDatas);
        //排序
        DynamicUtils.reSortWorkInfoList(newDatas);
        // The returned work sets the cursor for the next load-more; when it is null, lastRowId
        // keeps its previous value.
        WorkInfo workInfo = ViewUtils.updateAdapter(isRefresh, newDatas, adapter);
        if (workInfo != null) {
            lastRowId = workInfo.getId();
        }
    }

    @Override
    public void firstLoadFromDB(boolean isMine) {
        // Shows stored works as a refresh without any network request.
        loadOffline(true, isMine);
    }

    @Override
    public void addLocalWorkInfo(WorkInfo localWorkInfo) {
        LogWrapper.e("test","添加本地作品");
        // Inserts the new work at index 0 of the adapter's own list, then rebinds it so it appears
        // first. lastRowId is not touched.
        List<WorkInfo> datas = adapter.getData();
        datas.add(0, localWorkInfo);
        adapter.setNewData(datas);
    }

    private List<WorkInfo> fillWorkInfo(List<WorkInfo> workInfoList) {
        // A null input gives an empty list, so no offline works are added. Otherwise, stored works
        // with negative ids are read in ascending order (for example -5, -3, -1), completed
        // through DynamicDBUtils.fillWorkInfo and placed before the given works.
        // reSortWorkInfoList later sets the final order.
        List<WorkInfo> datas = null;
        if (null == workInfoList) {
            datas = new ArrayList<>();
        } else {
            datas = new ArrayList<>();
            //查询负数id的离线作品并填充
            List<WorkInfo> offlineWorkInfos = DaoWrapper.getInstance().getSession().getWorkInfoDao().queryBuilder()
                    .where(WorkInfoDao.Properties.Id.lt(0))
                    .orderAsc(WorkInfoDao.Properties.Id)
                    .list();
            if (null != offlineWorkInfos) {
                for (WorkInfo offlineWorkInfo : offlineWorkInfos) {
                    DynamicDBUtils.fillWorkInfo(offlineWorkInfo);
                }
                datas.addAll(offlineWorkInfos);
            }
            datas.addAll(workInfoList);
        }
        return datas;
    }
}
