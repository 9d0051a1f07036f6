/*
 * Defines the steps of one offline-capable operation, which OfflineManager drives in order. Local
 * data and UI are refreshed first, then the request is built and sent, then either the remote
 * refresh runs or a cached OfflineRequestInfo is produced, which a later replay passes back
 * through handleOfflineRequestInfo.
 */
package com.galvafen.caltaren.offline;

import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.bean.OfflineRequestInfo;
import com.galvafen.caltaren.business.BaseRequest;

/**
 * 定义离线参数类
 */
public abstract class BaseOperate {

    /**
     * 取消签名
     */
    protected void veryfyRequest(BaseRequest baseRequest) {
        // Only the sign field is changed; the rest of the request stays as built.
        baseRequest.setSign(null);
    }

    /**
     * 刷新本地内存、数据库数据
     */
    public abstract void refreshMemoryDataAndDatabaseLocal();

    /**
     * 执行本地特定操作
     */
    public abstract void otherOperateLocal();

    /**
     * 刷新本地正常UI
     */
    public abstract void refreshUILocal();

    /**
     * 组织Request参数
     */
    public abstract void createRequest();

    /**
     * 发起请求
     */
    public abstract void startRequest(OnNextAction<Boolean> onNextAction);

    /**
     * 刷新服务器返回内存、数据库数据
     */
    public abstract void refreshMemoryDataAndDatabaseRemote();

    /**
     * 刷新服务器返回UI
     */
    public abstract void refreshUIRemote();

    /**
     * 获取缓存请求参数类
     */
    public abstract OfflineRequestInfo createOfflineRequestInfo();

    /**
     * 处理缓存请求
     */
    public abstract void handleOfflineRequestInfo(OfflineRequestInfo offlineRequestInfo, OnNextAction<Boolean> onNextAction);
}
