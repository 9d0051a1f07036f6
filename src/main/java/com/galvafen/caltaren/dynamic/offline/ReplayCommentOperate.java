/*
 * Posts a reply to an existing comment on a work. On the device, it inserts a placeholder
 * CommentInfo with a fresh negative id and operate -2, appends it to the work's comments and posts
 * EventUpdateWorkInfo. createRequest builds a CommentSave request that carries the parent's path
 * and id. The request is sent directly or stored as a type 6 record whose id is the placeholder's
 * negative id and whose parent id is the work id. When the server returns the saved comment,
 * refreshMemoryDataAndDatabaseRemote deletes the placeholder row, inserts the server copy and
 * swaps it into the in-memory list where the placeholder was; refreshUIRemote reposts the local UI
 * event.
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

public class ReplayCommentOperate extends BaseOperate {

    /**
     * Both ids are restored from a replayed offline record: the work id from its parent id, the
     * placeholder comment id from its id.
     */
    private Long mWorkInfoId;
    private Long mCommentInfoId;

    private WorkInfo mWorkInfo;
    private CommentInfo mCommentInfo;
    /**
     * The comment being replied to; it is only present on the live path, not on replay.
     */
    private CommentInfo mParentCommentInfo;
    private String mContent;

    private CommentSave.Request mRequest;
    private CommentSave.Response mResponse;

    public ReplayCommentOperate() {
    }

    public ReplayCommentOperate(WorkInfo workInfo, String content, CommentInfo parentCommentInfo) {
        mWorkInfo = workInfo;
        mContent = content;
        mParentCommentInfo = parentCommentInfo;
    }

    @Override
    public void refreshMemoryDataAndDatabaseLocal() {
        // Nothing is written unless there is a work, non-empty content, a parent comment and a
        // current user from UserInfoManager.
        if (mWorkInfo == null || TextUtils.isEmpty(mContent) || mParentCommentInfo == null)
            return;
        UserInfo userInfo = UserInfoManager.getInstance().userInfo();
        if (userInfo == null) return;

        if (mWorkInfo.comments == null) {
            mWorkInfo.comments = new ArrayList<>();
        }
        mCommentInfo = new CommentInfo();
        // A negative id keeps the placeholder apart from server comments, and DeleteCommentOperate
        // deletes such rows directly.
        mCommentInfo.setId(createDatabaseId());
        mCommentInfo.setUserId(userInfo.getId());
        mCommentInfo.setOperate(-2);
        mCommentInfo.setGroupId(mWorkInfo.getId());
        mCommentInfo.setWorkId(mWorkInfo.getId());
        mCommentInfo.setComment(mContent);
        mCommentInfo.setNickName(userInfo.getNickName());
        mCommentInfo.setPhoto(userInfo.getLocalPhotoId());
        mCommentInfo.setPhotoUrl(userInfo.getLocalPhoto());
        mCommentInfo.setUserId(userInfo.getId());
        mCommentInfo.setTime(System.currentTimeMillis());
        mCommentInfo.setParentNickName(mParentCommentInfo.getNickName());
        // The parent's nickname and id are copied so the reply can be shown with its parent before
        // the server answers.
        mCommentInfo.setRealParentId(mParentCommentInfo.getId());

        // The key returned by insert is stored through setI.
        Long insertedId = DaoWrapper.getInstance().getSession().getCommentInfoDao().insert(mCommentInfo);
        mCommentInfo.setI(insertedId);
        mWorkInfo.comments.add(mCommentInfo);
        DaoWrapper.getInstance().getSession().getWorkInfoDao().update(mWorkInfo);
    }

    /**
     * Finds the lowest existing negative id and returns one less; for example, with rows -1 and -4
     * present it returns -5, and with no negative rows it returns -1.
     */
    private Long createDatabaseId() {
        List<CommentInfo> list = DaoWrapper.getInstance().getSession().getCommentInfoDao().queryBuilder()
                .where(CommentInfoDao.Properties.Id.lt(0))
                .orderAsc(CommentInfoDao.Properties.Id)
                .limit(1).list();
        if (list != null && !list.isEmpty()) {
            return list.get(0).getId() - 1;
        } else {
            return -1L;
        }
    }

    @Override
    public void otherOperateLocal() {
    }

    @Override
    public void refreshUILocal() {
        if (mWorkInfo == null) return;
        EventUpdateWorkInfo event = new EventUpdateWorkInfo(mWorkInfo, 3);
        EventBus.getDefault().post(event);
    }

    @Override
    public void createRequest() {
        if (mWorkInfo == null || TextUtils.isEmpty(mContent) || mParentCommentInfo == null)
            return;
        mRequest = new CommentSave.Request();
        mRequest.comment = mContent;
        mRequest.workId = mWorkInfo.getId();
        // The server request uses the parent's path and id, not the local placeholder.
        mRequest.path = mParentCommentInfo.getPath();
        mRequest.parentId = mParentCommentInfo.getId();
        mRequest.addLocation();
    }

    @Override
    public void startRequest(OnNextAction<Boolean> result) {
        if (mRequest == null) return;
        Api.load(Api.api(IWorksCommentApi.class).save(mRequest.sign()), response -> {
            mResponse = response;
            if (BaseResponse.checkStatus(mResponse)) {
                result.onNext(true);
            }
        }, (status, message) -> result.onNext(false));
    }

    @Override
    public OfflineRequestInfo createOfflineRequestInfo() {
        if (mWorkInfo == null || mCommentInfo == null || mRequest == null) return null;
        OfflineRequestInfo offlineRequestInfo = new OfflineRequestInfo();
        // Records type 6 under the placeholder's negative id, which DeleteCommentOperate removes
        // from the queue if the reply is deleted first.
        offlineRequestInfo.setType(6);
        offlineRequestInfo.setId(mCommentInfo.getId());
        offlineRequestInfo.setParentId(mWorkInfo.getId());
        offlineRequestInfo.setCreateTime(System.currentTimeMillis());
        offlineRequestInfo.setRequest(JsonUtils.toString(mRequest));
        return offlineRequestInfo;
    }

    @Override
    public void handleOfflineRequestInfo(OfflineRequestInfo offlineRequestInfo, OnNextAction<Boolean> result) {
        mRequest = JsonUtils.parse(offlineRequestInfo.getRequest(), CommentSave.Request.class);
        veryfyRequest(mRequest);
        // addLocation is applied to the parsed request, as createRequest does for a fresh one.
        mRequest.addLocation();

        mCommentInfoId = offlineRequestInfo.getId();
        mWorkInfoId = offlineRequestInfo.getParentId();
        startRequest(result);
    }

    @Override
    public void refreshMemoryDataAndDatabaseRemote() {
        // Does nothing unless the server response carries the saved comment.
        if (mResponse != null && mResponse.getContent() != null) {
            CommentInfo newCommentInfo = mResponse.getContent();

            // Takes the group id from the live work or, on replay, from the stored parent id; with
            // neither, the server value is kept.
            if (mWorkInfo != null) {
                newCommentInfo.setGroupId(mWorkInfo.getId());
            } else if (mWorkInfoId != 0) {
                newCommentInfo.setGroupId(mWorkInfoId);
            }
            // On replay there is no parent object, so the parent nickname and realParentId come
            // only from the server response.
            if (mParentCommentInfo != null) {
                newCommentInfo.setParentNickName(mParentCommentInfo.getNickName());
                newCommentInfo.setRealParentId(mParentCommentInfo.getId());
            }

            // The placeholder row is deleted by its negative id before the server copy is
            // inserted.
            if (mCommentInfo != null) {
                DaoWrapper.getInstance().getSession().getCommentInfoDao().queryBuilder()
                        .where(CommentInfoDao.Properties.Id.eq(mCommentInfo.getId())).buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            } else if (mCommentInfoId != null && mCommentInfoId != 0) {
                DaoWrapper.getInstance().getSession().getCommentInfoDao().queryBuilder()
                        .where(CommentInfoDao.Properties.Id.eq(mCommentInfoId)).buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
            DaoWrapper.getInstance().getSession().getCommentInfoDao().insert(newCommentInfo);

            // indexOf finds the placeholder in the list so the server copy takes its position; if
            // it is missing, the copy is appended; on replay the in-memory list is not touched.
            if (mWorkInfo != null && mWorkInfo.comments != null && mCommentInfo != null) {
                int index = mWorkInfo.comments.indexOf(mCommentInfo);
                if (index != -1) {
                    mWorkInfo.comments.remove(index);
                    mWorkInfo.comments.add(index, newCommentInfo);
                } else {
                    mWorkInfo.comments.add(newCommentInfo);
                }
            }
        }
    }

    @Override
    public void refreshUIRemote() {
        // Reposts the same EventUpdateWorkInfo, now that the list holds the server copy.
        refreshUILocal();
    }
}
