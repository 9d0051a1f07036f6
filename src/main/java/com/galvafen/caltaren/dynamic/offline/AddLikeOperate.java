/*
 * Marks a work as liked by the current user, first locally and then on the server.
 * refreshMemoryDataAndDatabaseLocal sets the liked flag and puts a LikedInfo into the work's
 * likedList and the database. That LikedInfo is either new, with a negative id, or reused from the
 * table. createRequest builds the save request, which startRequest sends or
 * createOfflineRequestInfo stores as a type 3 record keyed by the LikedInfo id.
 * handleOfflineRequestInfo replays such a record, and both remote hooks are empty, so the server
 * reply changes no local data.
 */
package com.galvafen.caltaren.dynamic.offline;

import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.api.IWorksLikeApi;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.bean.LikedInfo;
import com.galvafen.caltaren.bean.OfflineRequestInfo;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.work.WorkLikeSave;
import com.galvafen.caltaren.dao.LikedInfoDao;
import com.galvafen.caltaren.eventbus.EventUpdateWorkInfo;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.offline.BaseOperate;
import com.galvafen.caltaren.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddLikeOperate extends BaseOperate  {

    private WorkInfo            mWorkInfo;
    private WorkLikeSave.Request mRequest;
    private WorkLikeSave.Response mResponse;
    /**
     * Its id keys the type 3 offline record, the same type and id that
     * CancelLikeOperate.otherOperateLocal removes.
     */
    private LikedInfo mLikedInfo;

    /**
     * Leaves every field null; only handleOfflineRequestInfo makes this instance send anything.
     */
    public AddLikeOperate() {

    }

    public AddLikeOperate(WorkInfo info){
        mWorkInfo = info;
    }

    @Override
    public void refreshMemoryDataAndDatabaseLocal() {
        if (null == mWorkInfo) {
            return;
        }
        // The flag is set before the user check, so with no current user the flag changes in
        // memory but no like row is written and the work row is not updated.
        mWorkInfo.setWhetherLiked(1);
        if (null == mWorkInfo.likedList) {
            mWorkInfo.likedList =  new ArrayList<>();
        }
        UserInfo userInfo = UserInfoManager.getInstance().userInfo();
        if (null == userInfo) {
            return;
        }
        // Looks for an existing row matching the current user id and this work's id as group id.
        List<LikedInfo> likedInfoList = DaoWrapper.getInstance().getSession().getLikedInfoDao().queryBuilder()
                .where(LikedInfoDao.Properties.UserId.eq(userInfo.getId()))
                .where(LikedInfoDao.Properties.GroupId.eq(mWorkInfo.getId()))
                .list();
        // 数据库里没有该用户对该作品的点赞记录则新建一个，否则复用已有的记录
        if (null == likedInfoList || likedInfoList.isEmpty()) {
            mLikedInfo = new LikedInfo();
            // Negative id from createDatabaseId, one below any negative id already in the like
            // table.
            mLikedInfo.setId(createDatabaseId());
            mLikedInfo.setUserId(userInfo.getId());
            mLikedInfo.setGroupId(mWorkInfo.getId());
            mLikedInfo.setNickName(userInfo.getNickName());
            mLikedInfo.setPhoto(userInfo.getLocalPhotoId());
            mLikedInfo.setPhotoUrl(userInfo.getLocalPhoto());
            mLikedInfo.setTime(System.currentTimeMillis());
            mLikedInfo.setWorkId(mWorkInfo.getId());
            mLikedInfo.setOperate(-2);
            Long likedInfoId = DaoWrapper.getInstance().getSession()
                    .getLikedInfoDao()
                    .insert(mLikedInfo);
            mLikedInfo.setI(likedInfoId);
            mWorkInfo.likedList.add(mLikedInfo);
        } else {
            // Only the first matching row is reused; it is marked operate -2 again, saved, and
            // appended to likedList.
            mLikedInfo = likedInfoList.get(0);
            mLikedInfo.setOperate(-2);
            DaoWrapper.getInstance().getSession().getLikedInfoDao().update(mLikedInfo);
            mWorkInfo.likedList.add(mLikedInfo);
        }
        // The work row is updated in both branches, storing the new flag and list.
        DaoWrapper.getInstance().getSession().getWorkInfoDao().update(mWorkInfo);
    }

    /**
     * Returns one less than the smallest negative id in the like table, so rows -1 and -2 give -3;
     * with no negative ids it returns -1.
     */
    private Long createDatabaseId() {
        List<LikedInfo> list = DaoWrapper.getInstance()
                .getSession()
                .getLikedInfoDao()
                .queryBuilder()
                .where(LikedInfoDao.Properties.Id.lt(0))
                .orderAsc(LikedInfoDao.Properties.Id)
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
        // Posts an EventUpdateWorkInfo with code 3 carrying the work; nothing is posted after an
        // offline replay, where no work is held.
        if (null != mWorkInfo) {
            EventUpdateWorkInfo event = new EventUpdateWorkInfo(mWorkInfo, 3);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void createRequest() {
        if (null == mWorkInfo) {
            return;
        }
        mRequest = new WorkLikeSave.Request();
        mRequest.workId = mWorkInfo.getId();
        mRequest.addLocation();
    }

    @Override
    public void startRequest(OnNextAction<Boolean> result) {
        // With no request built, returns without calling result.
        if (null == mRequest) {
            return;
        }

        Api.load(Api.api(IWorksLikeApi.class).save(mRequest.sign()),
                response -> {
                    // The response is stored but no hook in this class reads it.
                    mResponse = response;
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
        // Returns null unless the local step produced a LikedInfo and createRequest built a
        // request.
        if (null != mWorkInfo && null != mLikedInfo && null != mRequest) {
            offlineRequestInfo = new OfflineRequestInfo();
            offlineRequestInfo.setType(3);
            offlineRequestInfo.setId(mLikedInfo.getId());
            offlineRequestInfo.setParentId(mWorkInfo.getId());
            offlineRequestInfo.setCreateTime(System.currentTimeMillis());
            offlineRequestInfo.setRequest(JsonUtils.toString(mRequest));
        }
        return offlineRequestInfo;
    }

    @Override
    public void handleOfflineRequestInfo(OfflineRequestInfo offlineRequestInfo, OnNextAction<Boolean> result) {
        // Only the request is rebuilt; no ids are restored, since the remote hooks use none.
        mRequest = JsonUtils.parse(offlineRequestInfo.getRequest(), WorkLikeSave.Request.class);
        veryfyRequest(mRequest);
        mRequest.addLocation();
        startRequest(result);
    }

    @Override
    public void refreshMemoryDataAndDatabaseRemote() {

    }

    @Override
    public void refreshUIRemote() {

    }
}
