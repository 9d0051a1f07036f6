/*
 * Stores operations whose request failed in a greenDAO table and replays them later. startOperate
 * runs a BaseOperate's local steps and its request, and on failure saves that operate's
 * OfflineRequestInfo. handleOfflineData loads every stored entry oldest first, creates the
 * registered BaseOperate class for each entry's type, and counts finished entries in
 * onOfflineChecked; calls that arrive during a run wait in mWaitingActions until it ends. The
 * singleton's constructor registers a connectivity receiver that delays each network change and
 * then starts a replay if a network is connected. Replay needs DaoWrapper initialised and each
 * type registered through registerOfflineOperate.
 */
package com.galvafen.caltaren.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.LogWrapper;
import com.galvafen.caltaren.bean.OfflineRequestInfo;
import com.galvafen.caltaren.dao.OfflineRequestInfoDao;
import com.galvafen.caltaren.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 离线服务管理类
 */
public class OfflineManager {

    public static final String TAG = OfflineManager.class.getSimpleName();

    /**
     * Milliseconds passed to postDelayed; each new broadcast restarts the wait, so a burst of
     * broadcasts produces one replay.
     */
    private static final Long DELAY_HANDLE_OFFLINE = 3000L;

    // 具体的离线操作类型
    public static final int TYPE_WORK_ADD = 1;
    public static final int TYPE_WORK_DELETE = 2;
    public static final int TYPE_WORK_LIKE = 3;
    public static final int TYPE_WORK_LIKE_CANCEL = 4;
    public static final int TYPE_WORK_COMMENT = 5;
    public static final int TYPE_WORK_REPLY_COMMENT = 6;
    public static final int TYPE_WORK_DELETE_COMMENT = 7;

    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile OfflineManager instance;

    // 离线类型：通过类创建离线操作执行类
    private Map<Integer, Class<? extends BaseOperate>> mOfflineOperateMap = new HashMap<>();
    /**
     * Number of entries of the current run that have finished; it is reset when a run starts and
     * compared with the run size in onOfflineChecked.
     */
    private int mCurrentCheckCount = 0;
    /**
     * True from the start of a non-empty run until its last entry is counted; while it is set, new
     * handleOfflineData calls only queue their callback.
     */
    private boolean mIsHandlingOffline = false;
    /**
     * Callbacks of the calls made while a run was in progress; they are answered when it ends.
     */
    private List<OnNextAction<Boolean>> mWaitingActions = new ArrayList<>();
    /**
     * Rechecks connectivity because the broadcast may report a lost network; the replay's result
     * is discarded.
     */
    private Runnable mRunnable = () -> {
        boolean hasNetWork = NetWorkUtils.isNetworkConnected(BaseApp.getInstance());
        if (hasNetWork) {
            LogWrapper.e(TAG, "网络切换可用，开始执行缓存离线数据处理");
            handleOfflineData(result -> {
            });
        }
    };
    /**
     * Built without a Looper argument, so it posts to the looper of the thread that first calls
     * getInstance, and that thread must have one.
     */
    private Handler mHandler = new Handler();

    private OfflineManager() {
        // Registering here means listening starts the first time getInstance is called.
        registerNetworkChangeReceiver();
    }

    public static OfflineManager getInstance() {
        if (instance == null) {
            synchronized (OfflineManager.class) {
                if (instance == null) {
                    instance = new OfflineManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册离线操作类：通过上传的离线操作类获取具体离线的操作类
     */
    public void registerOfflineOperate(int offlineType, Class<? extends BaseOperate> cls) {
        // A null class is ignored; registering the same type again replaces the earlier class.
        if (cls != null) {
            mOfflineOperateMap.put(offlineType, cls);
        }
    }

    /**
     * 通过离线类型获取实现的离线操作类
     *
     * @param offlineType 离线类型
     */
    public BaseOperate getRegisterOfflineOperate(int offlineType) {
        // A new instance is made on each call through the no-argument constructor. An unregistered
        // type gives a null class, and the resulting NullPointerException is caught, so the method
        // returns null, as it does for a class that cannot be instantiated.
        Class<? extends BaseOperate> cls = mOfflineOperateMap.get(offlineType);
        BaseOperate operate = null;
        try {
            operate = cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operate;
    }

    /**
     * 注册监听网络切换广播
     */
    private void registerNetworkChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Any of the three actions triggers the same delayed replay.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        BaseApp.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 如果频繁收到网络切换广播，取消之前没有执行的处理
                mHandler.removeCallbacks(mRunnable);
                // 网络切换后延迟3s去处理缓存事件
                mHandler.postDelayed(mRunnable, DELAY_HANDLE_OFFLINE);
            }
        }, intentFilter);
    }

    /**
     * 将具体的OfflineRequestInfo进行序列化
     */
    public void serializeRequest(OfflineRequestInfo offlineRequestInfo) {
        if (offlineRequestInfo != null) {
            // insertOrReplace overwrites a stored row with the same primary key instead of adding
            // a second one.
            DaoWrapper.getInstance().getSession().getOfflineRequestInfoDao().insertOrReplace(offlineRequestInfo);
        }
    }

    /**
     * 通过type和id反序列化OfflineRequestInfo集合
     */
    public List<OfflineRequestInfo> deserializeRequest(Integer type, Long id) {
        QueryBuilder<OfflineRequestInfo> queryBuilder = DaoWrapper.getInstance().getSession().getOfflineRequestInfoDao().queryBuilder();
        // Returns the rows matching both type and id, oldest CreateTime first.
        return queryBuilder.where(OfflineRequestInfoDao.Properties.Type.eq(type),
                OfflineRequestInfoDao.Properties.Id.eq(id))
                .orderAsc(OfflineRequestInfoDao.Properties.CreateTime)
                .list();
    }

    /**
     * 反序列化全部的Op
     */
    public List<OfflineRequestInfo> deserializeAllRequest() {
        QueryBuilder<OfflineRequestInfo> queryBuilder = DaoWrapper.getInstance().getSession().getOfflineRequestInfoDao().queryBuilder();
        // Oldest first, so a replay starts entries in creation order, although the order in which
        // they finish depends on each operate.
        return queryBuilder.orderAsc(OfflineRequestInfoDao.Properties.CreateTime).list();
    }

    /**
     * 通过type和id移除OfflineRequestInfo
     */
    public void removeSerializeRequest(Integer type, Long id) {
        QueryBuilder<OfflineRequestInfo> queryBuilder = DaoWrapper.getInstance().getSession().getOfflineRequestInfoDao().queryBuilder();
        // Deletes every row with this type and id; the entity objects already loaded into the
        // session are left as they are.
        queryBuilder.where(OfflineRequestInfoDao.Properties.Type.eq(type),
                OfflineRequestInfoDao.Properties.Id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 正常操作流程
     */
    public void startOperate(BaseOperate baseOperate) {
        // 刷新本地内存与数据库
        baseOperate.refreshMemoryDataAndDatabaseLocal();
        // 其他本地操作
        baseOperate.otherOperateLocal();
        // 本地UI
        baseOperate.refreshUILocal();
        // 创建request对象
        baseOperate.createRequest();

        // 服务器操作
        baseOperate.startRequest(result -> {
            // On failure an operate that returns null from createOfflineRequestInfo is simply
            // dropped; otherwise its info is stored for the next replay.
            if (result) {
                baseOperate.refreshMemoryDataAndDatabaseRemote();
                baseOperate.refreshUIRemote();
            } else {
                OfflineRequestInfo info = baseOperate.createOfflineRequestInfo();
                if (info != null) {
                    // 操作网络失败，缓存操作信息
                    serializeRequest(info);
                }
            }
        });
    }

    /**
     * 处理离线数据
     */
    public synchronized void handleOfflineData(OnNextAction<Boolean> onNextAction) {
        // A call made while an earlier run is still in progress is answered when that run ends.
        if (mIsHandlingOffline) {
            // A null callback is not queued, so such a call leaves no trace.
            if (onNextAction != null) {
                mWaitingActions.add(onNextAction);
            }
            return;
        }
        mCurrentCheckCount = 0;
        if (!DaoWrapper.getInstance().isInit()) {
            // The exception is only printed; the method returns without calling onNextAction.
            new IllegalStateException("you must init DaoWrapper first").printStackTrace();
            return;
        }
        // 从数据库中查询缓存数据
        List<OfflineRequestInfo> results = deserializeAllRequest();
        if (results != null && !results.isEmpty()) {
            // The flag is set only for a non-empty list; an empty one is answered at once below.
            mIsHandlingOffline = true;
            // The run ends only after onOfflineChecked has been called this many times, so each
            // handleOfflineRequestInfo must call back exactly once. For example, with 3 entries
            // and one unregistered type, that entry counts 1 at once and the two callbacks bring
            // the count to 3.
            final int checkCount = results.size();
            for (OfflineRequestInfo offlineRequestInfo : results) {
                // Entries whose type has no registered operate are skipped and counted at once.
                BaseOperate baseOperate = getRegisterOfflineOperate(offlineRequestInfo.getType());
                if (baseOperate != null) {
                    // 处理离线请求
                    baseOperate.handleOfflineRequestInfo(offlineRequestInfo, result -> {
                        // A failed entry is not removed, so it is tried again on the next run.
                        if (result) {
                            // 成功后，删除缓存数据
                            removeSerializeRequest(offlineRequestInfo.getType(), offlineRequestInfo.getId());
                            // 成功后执行刷新内存、数据库以及UI操作
                            baseOperate.refreshMemoryDataAndDatabaseRemote();
                            baseOperate.refreshUIRemote();
                        }
                        onOfflineChecked(checkCount, onNextAction);
                    });
                } else {
                    onOfflineChecked(checkCount, onNextAction);
                }
            }
        } else {
            if (onNextAction != null) {
                onNextAction.onNext(true);
            }
        }
    }

    /**
     * Shares the monitor with handleOfflineData, so counting and clearing the flag never
     * interleave with the start of a new run.
     */
    private synchronized void onOfflineChecked(int checkCount, OnNextAction<Boolean> onNextAction) {
        mCurrentCheckCount++;
        if (mCurrentCheckCount == checkCount) {
            mIsHandlingOffline = false;
            // The list is copied and cleared before the callbacks run, so a callback that calls
            // handleOfflineData again queues into an empty list instead of the one being iterated.
            List<OnNextAction<Boolean>> waitingActions = new ArrayList<>(mWaitingActions);
            mWaitingActions.clear();
            if (onNextAction != null) {
                // Every caller receives true once the run ends, even when some entries failed.
                onNextAction.onNext(true);
            }
            for (OnNextAction<Boolean> action : waitingActions) {
                action.onNext(true);
            }
        }
    }
}
