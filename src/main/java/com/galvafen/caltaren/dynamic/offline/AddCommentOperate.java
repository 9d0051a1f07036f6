/*
 * Adds a comment to a work, first as a local placeholder and then through the server.
 * refreshMemoryDataAndDatabaseLocal builds a CommentInfo with a negative id, stores it and appends
 * it to the work's comment list. createRequest builds the save request, which startRequest sends
 * or createOfflineRequestInfo stores as a type 5 record. handleOfflineRequestInfo rebuilds that
 * request from a record and restores the placeholder and work ids.
 * refreshMemoryDataAndDatabaseRemote can then swap the placeholder for the server's comment even
 * without a WorkInfo. The hooks share state only through the fields, so each one depends on what
 * earlier calls left there.
 */
package com.galvafen.caltaren.dynamic.offline;

import android.text.TextUtils;

import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.api.IWorksCommentApi;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.bean.CommentInfo;
import com.galvafen.caltaren.bean.OfflineRequestInfo;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.work.CommentSave;
import com.galvafen.caltaren.dao.CommentInfoDao;
import com.galvafen.caltaren.eventbus.EventUpdateWorkInfo;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.offline.BaseOperate;
import com.galvafen.caltaren.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddCommentOperate extends BaseOperate {

    private WorkInfo         mWorkInfo;
    private String           mContent;
    private CommentSave.Request mRequest;
    private CommentSave.Response mResponse;
    /**
     * Placeholder built by the local step; its id becomes the offline record id and is used to
     * find the row and the list entry to replace when the server replies.
     */
    private CommentInfo mCommentInfo;
    /**
     * Restored from an offline record; read by refreshMemoryDataAndDatabaseRemote only when
     * mCommentInfo is null.
     */
    private Long             mCommentInfoId;
    /**
     * Parent id restored from an offline record; used for the group id only when mWorkInfo is
     * null.
     */
    private Long             mWorkInfoId;

    /**
     * Leaves every field null, so this instance does nothing until handleOfflineRequestInfo fills
     * mRequest and the ids.
     */
    public AddCommentOperate() {

    }

    public AddCommentOperate(WorkInfo work, String content) {
        mWorkInfo = work;
        mContent = content;
    }

    @Override
    public void refreshMemoryDataAndDatabaseLocal() {
        // A missing work or null/empty content makes the local step a no-op, so mCommentInfo stays
        // null and createOfflineRequestInfo later returns null.
        if (null == mWorkInfo || TextUtils.isEmpty(mContent)) {
            return;
        }
        UserInfo userInfo = UserInfoManager.getInstance().userInfo();
        // With no current user from UserInfoManager, no placeholder is made and the work row is
        // not updated.
        if (null == userInfo) {
            return;
        }
        if (null == mWorkInfo.comments) {
            mWorkInfo.comments = new ArrayList<>();
        }
        mCommentInfo = new CommentInfo();
        // Takes a negative id from createDatabaseId, one below any negative id already in the
        // table.
        mCommentInfo.setId(createDatabaseId());
        mCommentInfo.setUserId(userInfo.getId());
        mCommentInfo.setOperate(-2);
        // Group id and work id both get the work's id.
        mCommentInfo.setGroupId(mWorkInfo.getId());
        mCommentInfo.setWorkId(mWorkInfo.getId());
        mCommentInfo.setComment(mContent);
        mCommentInfo.setNickName(userInfo.getNickName());
        mCommentInfo.setPhoto(userInfo.getLocalPhotoId());
        mCommentInfo.setPhotoUrl(userInfo.getLocalPhoto());
        mCommentInfo.setUserId(userInfo.getId());
        mCommentInfo.setTime(System.currentTimeMillis());
        Long commentInfoId = DaoWrapper.getInstance().getSession()
                .getCommentInfoDao()
                .insert(mCommentInfo);
        mCommentInfo.setI(commentInfoId);
        // The row is inserted before the comment joins the list; the work row is then updated so
        // the stored work includes it.
        mWorkInfo.comments.add(mCommentInfo);
        //更新缓存和数据库
        DaoWrapper.getInstance().getSession().getWorkInfoDao().update(mWorkInfo);
    }

    /**
     * Finds the smallest negative id in the comment table and returns one less. With rows -1 and
     * -3 it returns -4; with no negative ids it returns -1.
     */
    private Long createDatabaseId() {
        List<CommentInfo> list = DaoWrapper.getInstance()
                .getSession()
                .getCommentInfoDao()
                .queryBuilder()
                .where(CommentInfoDao.Properties.Id.lt(0))
                .orderAsc(CommentInfoDao.Properties.Id)
                .limit(1)
                .list();

        if (null != list && !list.isEmpty()) {
            return list.get(0).getId() - 1;
        }
        return -1L;
    }

    @Override
    public void otherOperateLocal() {

    }

    @Override
    public void refreshUILocal() {
        // Posts an EventUpdateWorkInfo with code 3 carrying the work; nothing is posted when no
        // work is held, as after an offline replay.
        if (null != mWorkInfo) {
            EventUpdateWorkInfo event = new EventUpdateWorkInfo(mWorkInfo, 3);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void createRequest() {
        // Same guard as the local step; when it returns, mRequest stays null and startRequest does
        // nothing.
        if (null == mWorkInfo || TextUtils.isEmpty(mContent)) {
            return;
        }
        mRequest = new CommentSave.Request();
        mRequest.workId = mWorkInfo.getId();
        mRequest.comment = mContent;
        mRequest.addLocation();
    }

    @Override
    public void startRequest(OnNextAction<Boolean> result) {
        // With no request built, returns without calling result, so the caller receives neither
        // true nor false.
        if (null == mRequest) {
            return;
        }

        Api.load(Api.api(IWorksCommentApi.class).save(mRequest.sign()),
                response -> {
                    // Kept so refreshMemoryDataAndDatabaseRemote can read the server's comment
                    // from it.
                    mResponse = response;
                    // Api.load sends a bad status to the fail action below, which reports false.
                    if (BaseResponse.checkStatus(mResponse)) {
                        result.onNext(true);
                    }
                },
                (code, message) -> {
                    result.onNext(false);
                });
    }

    @Override
    public OfflineRequestInfo createOfflineRequestInfo() {
        OfflineRequestInfo offlineRequestInfo = null;
        // Returns null unless the work, the placeholder and the request all exist. The record
        // holds type 5, the placeholder id, the work id as parent and the request as JSON.
        if (null != mWorkInfo && null != mCommentInfo && null != mRequest) {
            offlineRequestInfo = new OfflineRequestInfo();
            offlineRequestInfo.setType(5);
            offlineRequestInfo.setId(mCommentInfo.getId());
            offlineRequestInfo.setParentId(mWorkInfo.getId());
            offlineRequestInfo.setCreateTime(System.currentTimeMillis());
            offlineRequestInfo.setRequest(JsonUtils.toString(mRequest));
        }
        return offlineRequestInfo;
    }

    @Override
    public void handleOfflineRequestInfo(OfflineRequestInfo offlineRequestInfo, OnNextAction<Boolean> result) {
        // Rebuilds the request from the stored JSON and passes it to veryfyRequest; addLocation is
        // then called again before sending.
        mRequest = JsonUtils.parse(offlineRequestInfo.getRequest(), CommentSave.Request.class);
        veryfyRequest(mRequest);
        mRequest.addLocation();
        // These ids let the remote step delete the placeholder row and set the group id when no
        // WorkInfo or CommentInfo is held.
        mCommentInfoId = offlineRequestInfo.getId();
        mWorkInfoId = offlineRequestInfo.getParentId();
        startRequest(result);
    }

    @Override
    public void refreshMemoryDataAndDatabaseRemote() {
        // Without a server comment nothing changes, and the placeholder stays in the table and the
        // list.
        if (null == mResponse || null == mResponse.getContent()) {
            return;
        }
        CommentInfo info = mResponse.getContent();
        if (null != mWorkInfo) {
            info.setGroupId(mWorkInfo.getId());
        } else if (mWorkInfoId != 0) {
            info.setGroupId(mWorkInfoId);
        }
        // The placeholder row is deleted by id before the server comment is inserted, so the table
        // does not keep both. The id comes from mCommentInfo in a live call, or from the restored
        // id after a replay.
        if (null != mCommentInfo) {
            DaoWrapper.getInstance().getSession()
                    .getCommentInfoDao().queryBuilder()
                    .where(CommentInfoDao.Properties.Id.eq(mCommentInfo.getId()))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } else if (mCommentInfoId != null && mCommentInfoId != 0) {
            //这里是离线数据的删除
            DaoWrapper.getInstance().getSession()
                    .getCommentInfoDao()
                    .queryBuilder()
                    .where(CommentInfoDao.Properties.Id.eq(mCommentInfoId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
        DaoWrapper.getInstance().getSession().getCommentInfoDao().insert(info);
        if (null != mWorkInfo && null != mWorkInfo.comments && mCommentInfo != null) {
            // The server comment takes the placeholder's position, so list order is kept; if the
            // placeholder is no longer in the list, the comment is appended.
            int commentIndex = mWorkInfo.comments.indexOf(mCommentInfo);
            if (commentIndex != -1) {
                mWorkInfo.comments.remove(commentIndex);
                mWorkInfo.comments.add(commentIndex, info);
            } else {
                mWorkInfo.comments.add(info);
            }
        }
    }

    @Override
    public void refreshUIRemote() {
        // The remote refresh posts the same event as the local one.
        refreshUILocal();
    }
}
