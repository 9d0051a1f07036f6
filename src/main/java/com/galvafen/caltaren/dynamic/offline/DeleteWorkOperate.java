/*
 * Deletes a work on the device and on the server, where the server call may be deferred through a
 * queued offline request. Locally, a work with a negative id is removed from the database at once,
 * while other works are kept with operate -3. Queued type 1 requests for the work are dropped, and
 * an EventDeleteWorkInfo is posted. A server request is built only for non-negative ids. It is
 * sent by startRequest or serialized into a type 2 record that handleOfflineRequestInfo later
 * restores. refreshMemoryDataAndDatabaseRemote then removes the work through DynamicWrapper,
 * loading it from the database first when only the stored id is known.
 */
package com.galvafen.caltaren.dynamic.offline;

import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.api.IWorksApi;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.bean.OfflineRequestInfo;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.work.WorkDelete;
import com.galvafen.caltaren.dao.WorkInfoDao;
import com.galvafen.caltaren.dynamic.DynamicDBUtils;
import com.galvafen.caltaren.dynamic.DynamicWrapper;
import com.galvafen.caltaren.eventbus.EventDeleteWorkInfo;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.offline.BaseOperate;
import com.galvafen.caltaren.offline.OfflineManager;
import com.galvafen.caltaren.utils.JsonUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeleteWorkOperate extends BaseOperate {

    /**
     * Work id restored from a replayed offline record, used when mWorkInfo is null.
     */
    private Long mWorkInfoId;

    private WorkInfo mWorkInfo;
    private WorkDelete.Request mRequest;
    private WorkDelete.Response mResponse;

    public DeleteWorkOperate() {
    }

    public DeleteWorkOperate(WorkInfo workInfo) {
        mWorkInfo = workInfo;
    }

    @Override
    public void refreshMemoryDataAndDatabaseLocal() {
        if (mWorkInfo == null)
            return;
        // Negative ids get no server request, so the row goes now; other rows stay, marked -3,
        // until the remote step removes them.
        if (mWorkInfo.getId() < 0) {
            DaoWrapper.getInstance().getSession().getWorkInfoDao().queryBuilder()
                    .where(WorkInfoDao.Properties.Id.eq(mWorkInfo.getId())).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } else {
            mWorkInfo.setOperate(-3);
            DaoWrapper.getInstance().getSession().getWorkInfoDao().update(mWorkInfo);
        }
    }

    @Override
    public void otherOperateLocal() {
        if (mWorkInfo != null) {
            // Drops queued requests of type 1 stored under this work's id.
            OfflineManager.getInstance().removeSerializeRequest(1, mWorkInfo.getId());
        }
    }

    @Override
    public void refreshUILocal() {
        if (mWorkInfo == null) return;
        EventDeleteWorkInfo deleteWorkInfo = new EventDeleteWorkInfo(mWorkInfo);
        EventBus.getDefault().post(deleteWorkInfo);
    }

    @Override
    public void createRequest() {
        // Leaves mRequest null for negative ids, which skips startRequest and offline queuing.
        if (mWorkInfo == null || mWorkInfo.getId() < 0) return;
        mRequest = new WorkDelete.Request();
        mRequest.id = mWorkInfo.getId();
    }

    @Override
    public void startRequest(OnNextAction<Boolean> result) {
        if (mRequest == null) return;
        Api.load(Api.api(IWorksApi.class).delete(mRequest.sign()), response -> {
            mResponse = response;
            // A response failing BaseResponse.checkStatus does not invoke result; the error
            // callback reports false.
            if (BaseResponse.checkStatus(mResponse)) result.onNext(true);
        }, (status, message) -> result.onNext(false));
    }

    @Override
    public OfflineRequestInfo createOfflineRequestInfo() {
        if (mWorkInfo == null || mRequest == null) return null;
        OfflineRequestInfo offlineRequestInfo = new OfflineRequestInfo();
        // Unlike the comment operations, this record sets no parent id.
        offlineRequestInfo.setType(2);
        offlineRequestInfo.setId(mWorkInfo.getId());
        offlineRequestInfo.setCreateTime(System.currentTimeMillis());
        offlineRequestInfo.setRequest(JsonUtils.toString(mRequest));
        return offlineRequestInfo;
    }

    @Override
    public void handleOfflineRequestInfo(OfflineRequestInfo offlineRequestInfo, OnNextAction<Boolean> result) {
        mRequest = JsonUtils.parse(offlineRequestInfo.getRequest(), WorkDelete.Request.class);
        veryfyRequest(mRequest);

        // mWorkInfo stays null on replay, so this id drives the remote cleanup.
        mWorkInfoId = offlineRequestInfo.getId();
        startRequest(result);
    }

    @Override
    public void refreshMemoryDataAndDatabaseRemote() {
        // On replay, the row is loaded by the stored id and filled through
        // DynamicDBUtils.fillWorkInfo before it is passed on; if no row is found, nothing is
        // deleted.
        if (mWorkInfo == null && mWorkInfoId != 0) {
            List<WorkInfo> list = DaoWrapper.getInstance().getSession().getWorkInfoDao().queryBuilder()
                    .where(WorkInfoDao.Properties.Id.eq(mWorkInfoId))
                    .limit(1).list();
            if (list == null || list.isEmpty()) return;
            mWorkInfo = list.get(0);
            DynamicDBUtils.fillWorkInfo(mWorkInfo);
        }

        if (mWorkInfo == null) return;
        DynamicWrapper.getInstance().deleteWorkInfoFormDB(mWorkInfo);

    }

    @Override
    public void refreshUIRemote() {
    }
}
