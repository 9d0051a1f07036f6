/*
 * Deletes a comment from a work, first on the device and then on the server when the comment has a
 * server id, either directly or through a queued offline request. The local phase takes the
 * comment out of the work's in-memory list. It then either deletes a row with a negative id
 * outright or keeps the row with operate set to -3, and it drops queued requests for that comment.
 * createRequest builds a delete request only for non-negative ids, so startRequest and
 * createOfflineRequestInfo do nothing for comments that exist only locally. On replay,
 * handleOfflineRequestInfo restores the request and comment id from the stored record, and
 * refreshMemoryDataAndDatabaseRemote deletes the row by that id.
 */
package com.galvafen.caltaren.dynamic.offline;

import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.api.IWorksCommentApi;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.bean.CommentInfo;
import com.galvafen.caltaren.bean.OfflineRequestInfo;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.work.CommentDelete;
import com.galvafen.caltaren.dao.CommentInfoDao;
import com.galvafen.caltaren.eventbus.EventUpdateWorkInfo;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.offline.BaseOperate;
import com.galvafen.caltaren.offline.OfflineManager;
import com.galvafen.caltaren.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class DeleteCommentOperate extends BaseOperate {

    /**
     * Comment id restored from a replayed offline record; the remote cleanup uses it when
     * mCommentInfo is null.
     */
    private Long mCommentInfoId;

    private WorkInfo mWorkInfo;
    private CommentInfo mCommentInfo;

    private CommentDelete.Request mRequest;
    private CommentDelete.Response mResponse;

    /**
     * Leaves every field null; on the replay path, handleOfflineRequestInfo supplies the state.
     */
    public DeleteCommentOperate() {
    }

    public DeleteCommentOperate(WorkInfo workInfo, CommentInfo commentInfo) {
        mWorkInfo = workInfo;
        mCommentInfo = commentInfo;
    }

    @Override
    public void refreshMemoryDataAndDatabaseLocal() {
        if (mWorkInfo == null || mCommentInfo == null) return;
        if (mWorkInfo.comments == null) {
            mWorkInfo.comments = new ArrayList<>();
        }
        // Removes only the first entry whose id matches; Objects.equals compares the boxed ids by
        // value, so equal Long objects match.
        Iterator<CommentInfo> iterator = mWorkInfo.comments.iterator();
        while (iterator.hasNext()) {
            CommentInfo info = iterator.next();
            if (Objects.equals(info.getId(), mCommentInfo.getId())) {
                iterator.remove();
                break;
            }
        }
        // Negative ids, such as the ones ReplayCommentOperate assigns, get no server request, so
        // the row is deleted now; any other row stays with operate -3 and its work and group ids
        // set to the work's id.
        if (mCommentInfo.getId() < 0) {
            DaoWrapper.getInstance().getSession().getCommentInfoDao().queryBuilder()
                    .where(CommentInfoDao.Properties.Id.eq(mCommentInfo.getId())).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } else {
            mCommentInfo.setOperate(-3);
            mCommentInfo.setWorkId(mWorkInfo.getId());
            mCommentInfo.setGroupId(mWorkInfo.getId());
            DaoWrapper.getInstance().getSession().getCommentInfoDao().update(mCommentInfo);
        }
        // Persists the work after its comment list has shrunk.
        DaoWrapper.getInstance().getSession().getWorkInfoDao().update(mWorkInfo);
    }

    @Override
    public void otherOperateLocal() {
        if (mCommentInfo != null) {
            //从序列化队列中移除该评论的添加和回复请求
            OfflineManager.getInstance().removeSerializeRequest(5, mCommentInfo.getId());
            OfflineManager.getInstance().removeSerializeRequest(6, mCommentInfo.getId());
        }
    }

    @Override
    public void refreshUILocal() {
        if (mWorkInfo == null) return;
        // The same event, with the value 3, is what ReplayCommentOperate posts after adding a
        // reply.
        EventUpdateWorkInfo event = new EventUpdateWorkInfo(mWorkInfo, 3);
        EventBus.getDefault().post(event);
    }

    @Override
    public void createRequest() {
        // Leaves mRequest null for negative ids, so startRequest returns early and
        // createOfflineRequestInfo returns null.
        if(mCommentInfo == null || mCommentInfo.getId() < 0) return;
        mRequest = new CommentDelete.Request();
        mRequest.id = mCommentInfo.getId();
    }

    @Override
    public void startRequest(OnNextAction<Boolean> result) {
        if (mRequest == null) return;
        // Only a response passing BaseResponse.checkStatus reports true; the error callback
        // reports false.
        Api.load(Api.api(IWorksCommentApi.class).delete(mRequest.sign()), response -> {
            mResponse = response;
            if (BaseResponse.checkStatus(mResponse)) {
                result.onNext(true);
            }
        }, (status, message) -> result.onNext(false));
    }

    @Override
    public OfflineRequestInfo createOfflineRequestInfo() {
        // Returns null when there is nothing to queue, including local-only comments.
        if (mWorkInfo == null || mCommentInfo == null || mRequest == null) return null;
        OfflineRequestInfo offlineRequestInfo = new OfflineRequestInfo();
        // Stores type 7, the comment id as id, the work id as parent id, and the request as JSON,
        // which handleOfflineRequestInfo parses back.
        offlineRequestInfo.setType(7);
        offlineRequestInfo.setId(mCommentInfo.getId());
        offlineRequestInfo.setParentId(mWorkInfo.getId());
        offlineRequestInfo.setCreateTime(System.currentTimeMillis());
        offlineRequestInfo.setRequest(JsonUtils.toString(mRequest));
        return offlineRequestInfo;
    }

    @Override
    public void handleOfflineRequestInfo(OfflineRequestInfo offlineRequestInfo, OnNextAction<Boolean> result) {
        mRequest = JsonUtils.parse(offlineRequestInfo.getRequest(), CommentDelete.Request.class);
        veryfyRequest(mRequest);

        // On this path mCommentInfo stays null, so the id is kept here for
        // refreshMemoryDataAndDatabaseRemote.
        mCommentInfoId = offlineRequestInfo.getId();
        startRequest(result);
    }

    @Override
    public void refreshMemoryDataAndDatabaseRemote() {
        // A live operation deletes by the comment's own id, and a replay deletes by the stored id;
        // a stored id of 0 deletes nothing.
        if (mCommentInfo != null) {
            DaoWrapper.getInstance().getSession().getCommentInfoDao().queryBuilder()
                    .where(CommentInfoDao.Properties.Id.eq(mCommentInfo.getId())).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } else if(mCommentInfoId != 0){
            DaoWrapper.getInstance().getSession().getCommentInfoDao().queryBuilder()
                    .where(CommentInfoDao.Properties.Id.eq(mCommentInfoId)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    @Override
    public void refreshUIRemote() {
    }
}
