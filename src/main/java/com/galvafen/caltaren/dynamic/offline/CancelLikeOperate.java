/*
 * Withdraws the current user's like on a work, first locally and then on the server.
 * refreshMemoryDataAndDatabaseLocal clears the liked flag and finds the user's LikedInfo in
 * likedList. It marks that entry operate -3, removes it from the list and keeps it.
 * otherOperateLocal then drops any queued type 3 record for that like, the kind AddLikeOperate
 * creates. The cancel call goes through the like API, can be queued as a type 4 record, and the
 * remote hooks are empty.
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
import com.galvafen.caltaren.eventbus.EventUpdateWorkInfo;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.offline.BaseOperate;
import com.galvafen.caltaren.offline.OfflineManager;
import com.galvafen.caltaren.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class CancelLikeOperate extends BaseOperate {

    private WorkInfo mWorkInfo;
    /**
     * The removed like entry; its id drives otherOperateLocal and keys the type 4 record.
     */
    private LikedInfo mLikedInfo;
    private WorkLikeSave.Request mRequest;
    private WorkLikeSave.Response mResponse;

    public CancelLikeOperate() {

    }

    public CancelLikeOperate(WorkInfo workInfo) {
        mWorkInfo = workInfo;
    }

    @Override
    public void refreshMemoryDataAndDatabaseLocal() {
        if (null == mWorkInfo) {
            return;
        }
        // The flag is cleared before the user check, so with no current user it changes in memory
        // only and the work row is not updated.
        mWorkInfo.setWhetherLiked(0);
        if (null == mWorkInfo.likedList) {
            mWorkInfo.likedList = new ArrayList<>();
        }
        UserInfo userInfo = UserInfoManager.getInstance().userInfo();
        if (null == userInfo) {
            return;
        }
        // Only the first entry matching both the work id and the user id is handled. If none
        // matches, mLikedInfo stays null, otherOperateLocal removes nothing and
        // createOfflineRequestInfo returns null.
        Iterator<LikedInfo> iterator = mWorkInfo.likedList.iterator();
        while (iterator.hasNext()) {
            LikedInfo info = iterator.next();
            if (Objects.equals(info.getGroupId(), mWorkInfo.getId()) && Objects.equals(info.getUserId(), userInfo.getId())) {
                info.setOperate(-3);
                // The row is updated, not deleted, so it stays in the table marked -3; removing
                // through the iterator keeps the loop valid.
                DaoWrapper.getInstance().getSession().getLikedInfoDao().update(info);
                iterator.remove();
                mLikedInfo = info;
                break;
            }
        }
        //更新缓存和数据库
        DaoWrapper.getInstance().getSession().getWorkInfoDao().update(mWorkInfo);
    }

    @Override
    public void otherOperateLocal() {
        //移除该点赞记录对应的、尚未同步的点赞请求
        if (null != mLikedInfo) {
            // Drops the pending type 3 record keyed by this like's id.
            OfflineManager.getInstance()
                    .removeSerializeRequest(3, mLikedInfo.getId());
        }
    }

    @Override
    public void refreshUILocal() {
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
        // Builds the same request type as AddLikeOperate; only the API method called in
        // startRequest differs.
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

        Api.load(Api.api(IWorksLikeApi.class).cancel(mRequest.sign()),
                response -> {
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
        // Returns null unless a like entry was found and a request was built; the record uses type
        // 4 and the like's id.
        if (null != mWorkInfo && null != mLikedInfo && null != mRequest) {
            offlineRequestInfo = new OfflineRequestInfo();
            offlineRequestInfo.setType(4);
            offlineRequestInfo.setId(mLikedInfo.getId());
            offlineRequestInfo.setParentId(mWorkInfo.getId());
            offlineRequestInfo.setCreateTime(System.currentTimeMillis());
            offlineRequestInfo.setRequest(JsonUtils.toString(mRequest));
        }
        return offlineRequestInfo;
    }

    @Override
    public void handleOfflineRequestInfo(OfflineRequestInfo offlineRequestInfo, OnNextAction<Boolean> result) {
        // Only the request is rebuilt for a replay; no ids are restored, since the remote hooks
        // use none.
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
