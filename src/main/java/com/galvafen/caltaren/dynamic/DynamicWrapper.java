/*
 * Process-wide singleton for the dynamic feed. It holds a weak handle on the one media player view
 * in use and a shared mute flag. It also opens the detail screen for a work, asks the server
 * whether a work still exists, and deletes a work and its related rows from the local greenDAO
 * database. Screens learn of changes only through EventBus events posted here, for a list refresh,
 * a locally added work and an updated work. Visibility checks are delegated to
 * FragmentVisibleManager, keyed by fragment class.
 */
package com.galvafen.caltaren.dynamic;

import android.app.Activity;
import android.content.Intent;

import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.api.IWorksApi;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.bean.CommentInfo;
import com.galvafen.caltaren.bean.LikedInfo;
import com.galvafen.caltaren.bean.SimpleUserGroupInfo;
import com.galvafen.caltaren.bean.WorkBean;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.work.WorkGet;
import com.galvafen.caltaren.dao.CommentInfoDao;
import com.galvafen.caltaren.dao.LikedInfoDao;
import com.galvafen.caltaren.dao.SimpleUserGroupInfoDao;
import com.galvafen.caltaren.dao.SimpleUserInfoDao;
import com.galvafen.caltaren.dao.WorkBeanDao;
import com.galvafen.caltaren.dao.WorkInfoDao;
import com.galvafen.caltaren.dynamic.detail.DynamicDetailActivity;
import com.galvafen.caltaren.dynamic.list.DynamicFragment;
import com.galvafen.caltaren.dynamic.me.MineDynamicFragment;
import com.galvafen.caltaren.dynamic.media.MediaPlayerView;
import com.galvafen.caltaren.eventbus.EventAddLocalWork;
import com.galvafen.caltaren.eventbus.EventUpdateWorkInfo;
import com.galvafen.caltaren.eventbus.EventUpdateWorkList;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.uivisible.FragmentVisibleManager;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class DynamicWrapper {

    /**
     * Weak, so the singleton never keeps a player view, and with it its screen, alive; get()
     * yields null once the view is collected.
     */
    private WeakReference<MediaPlayerView> tempVideoMediaPlayerView;

    /**
     * Creation is lazy and thread-safe through the holder class Sub, whose static field the JVM
     * builds on the first call.
     */
    public static DynamicWrapper getInstance(){
        return Sub.INSTANCE;
    }

    /**
     * True only while FragmentVisibleManager reports the feed list fragment as visible; the next
     * method does the same for the user's own feed fragment.
     */
    public static boolean dynamicFragmentCanVisible(){
        return FragmentVisibleManager.getInstance().isFragmentVisible(DynamicFragment.class);
    }

    public static boolean mineDynamicFragmentCanVisible(){
        return FragmentVisibleManager.getInstance().isFragmentVisible(MineDynamicFragment.class);
    }


    /**
     * Returns null both when no view was ever set and when the stored one has been garbage
     * collected.
     */
    public MediaPlayerView getTempVideoMediaPlayerView() {
        return tempVideoMediaPlayerView == null? null:tempVideoMediaPlayerView.get();
    }

    /**
     * Replaces any earlier reference without releasing that view; passing null stores a reference
     * whose get() is null.
     */
    public void setTempVideoMediaPlayerView(MediaPlayerView mediaPlayerView) {
        this.tempVideoMediaPlayerView = new WeakReference<>(mediaPlayerView);
    }

    /**
     * Releases the held player but keeps the reference, so the getter still returns the same view
     * afterwards until it is collected or replaced.
     */
    public void releaseMediaPlayerView(){
        if (tempVideoMediaPlayerView != null && tempVideoMediaPlayerView.get() != null){
            tempVideoMediaPlayerView.get().release();
        }
    }

    /**
     * Public mutable flag shared by every user of the singleton; it starts false.
     */
    public boolean isItemVideoMute = false;

    /**
     * No loading happens here; the action receives true at once.
     */
    public void preLoad(OnNextAction<Boolean> resultAction) {
        ActionUtils.next(resultAction, true);

    }


    /**
     * Only posts an empty EventUpdateWorkList; what a refresh does is left to its subscribers.
     */
    public void refreshDynamic(){
        EventBus.getDefault().post(new EventUpdateWorkList());
    }

    /**
     * Builds the detail intent with the work id and a back-home flag of true; a null id is still
     * put, as a null Long extra.
     */
    public void enterDetail(Activity act, Long workInfoId){
        final Intent intent = new Intent(act, DynamicDetailActivity.class);
        intent.putExtra("KeyDynamicWorkInfoId", workInfoId);
        intent.putExtra("KeyBooleanDynamicBackHome", true);
        ActWrapper.startActivity(act, intent);
    }

    /**
     * Signs a WorkGet request for the id and passes it to Api.load with three callbacks. The first
     * reports whether BaseResponse.checkContent accepts the response, the second saves the
     * returned WorkInfo locally only when that same check passes, and the third reports false on a
     * failure status. A null nextAction skips only the reports; the save still happens.
     */
    public void checkWorkStatus(Long workInfoId,final  OnNextAction<Boolean> nextAction) {
        WorkGet.Request request = new WorkGet.Request();
        request.id = workInfoId;
        Api.load(null, Api.api(IWorksApi.class).get(request.sign()), null,
                (response) -> {
                    if (nextAction != null) {
                        nextAction.onNext(BaseResponse.checkContent(response, false));
                    }
                }, (response) -> {
                    if (BaseResponse.checkContent(response, false)) {
                        DynamicDBUtils.saveWorkInfo(response.getContent());
                    }
                }, (status, message) -> {
                    if (nextAction != null) {
                        nextAction.onNext(false);
                    }
                });
    }



    /**
     * Delegates to DynamicDBUtils.saveWorkInfo, the same path checkWorkStatus uses for fetched
     * works.
     */
    public void saveWorkInfo2DB(WorkInfo workInfo) {
        DynamicDBUtils.saveWorkInfo(workInfo);
    }

    /**
     * Deletes, one query per row, the author row, each work object, comment and like, and each
     * user group, then the work row itself; a null workInfo does nothing and null lists are
     * skipped. Every delete runs through executeDeleteWithoutDetachingEntities, so entity objects
     * already cached in the greenDAO session stay attached.
     */
    public void deleteWorkInfoFormDB(WorkInfo workInfo) {
        if (workInfo == null) return;
        if (workInfo.userInfo != null) {
            DaoWrapper.getInstance().getSession().getSimpleUserInfoDao()
                    .queryBuilder().where(SimpleUserInfoDao.Properties.Id.eq(workInfo.userInfo.getId()))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }

        if (workInfo.workObject != null) {
            for (WorkBean workObject : workInfo.workObject) {
                DaoWrapper.getInstance().getSession().getWorkBeanDao()
                        .queryBuilder()
                        .where(WorkBeanDao.Properties.Id.eq(workObject.getId()))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        }

        if (workInfo.comments != null) {
            for (CommentInfo comment : workInfo.comments) {
                DaoWrapper.getInstance().getSession().getCommentInfoDao()
                        .queryBuilder()
                        .where(CommentInfoDao.Properties.Id.eq(comment.getId()))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        }

        if (workInfo.likedList != null) {
            for (LikedInfo likedInfo : workInfo.likedList) {
                DaoWrapper.getInstance().getSession().getLikedInfoDao()
                        .queryBuilder()
                        .where(LikedInfoDao.Properties.Id.eq(likedInfo.getId()))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        }

        // User groups are matched on UserGroupId rather than Id, so every stored row with that
        // group id is removed.
        if (workInfo.userGroups != null) {
            for (SimpleUserGroupInfo userGroupInfo : workInfo.userGroups) {
                DaoWrapper.getInstance().getSession().getSimpleUserGroupInfoDao()
                        .queryBuilder()
                        .where(SimpleUserGroupInfoDao.Properties.UserGroupId.eq(userGroupInfo.getUserGroupId()))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        }

        // The work row is deleted last, after all rows linked to it.
        DaoWrapper.getInstance().getSession().getWorkInfoDao()
                .queryBuilder()
                .where(WorkInfoDao.Properties.Id.eq(workInfo.getId()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Nothing is stored here; subscribers to EventAddLocalWork receive the object itself in
     * localWorkInfo.
     */
    public void addWorkInfo(WorkInfo workInfo) {
        EventAddLocalWork eventAddLocalWork = new EventAddLocalWork();
        eventAddLocalWork.localWorkInfo = workInfo;
        EventBus.getDefault().post(eventAddLocalWork);
    }

    /**
     * The earlier id travels in oldWorkInfoId next to the new work, and the action code is passed
     * through unchanged.
     */
    public void refreshWorkInfo(WorkInfo workInfo, int action, final Long oldSaveWorkInfoId) {
        EventUpdateWorkInfo eventUpdateWorkInfo = new EventUpdateWorkInfo(workInfo, action);
        eventUpdateWorkInfo.oldWorkInfoId = oldSaveWorkInfoId;
        EventBus.getDefault().post(eventUpdateWorkInfo);
    }

    /**
     * Holder idiom: INSTANCE is created when Sub is first initialized, which happens on the first
     * getInstance call.
     */
    private static final class Sub {
        private static final DynamicWrapper INSTANCE = new DynamicWrapper();
    }
}
