/*
 * Static facade over XGPushManager and XGPushConfig for token registration, account binding, tags
 * and notifications. Most calls forward directly and log results through defaultXGOperateCallback.
 * Two variants add rules of their own. bindAccountRetryIfFailed re-sends a failed bind from the
 * same callback up to a retry limit. bindAccountTimed gates that retrying bind to at most once per
 * three-minute window shared by all callers.
 */
package com.galvafen.caltaren.push;

import android.app.Activity;
import android.content.Context;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotificationBuilder;
import com.galvafen.caltaren.base.wrapper.LogWrapper;

import java.util.Set;

/**
 * @desc: 腾讯云推送包装类
 */
public class PushWrapper {

    /**
     * Extra attempts after the first failure, so a bind can be sent up to 4 times in total.
     */
    public static final int DEFAULT_RETRY_TIME = 3;
    /**
     * 60 * 3 * 1000 = 180000 ms, the minimum gap between timed binds.
     */
    private static final long DEFAULT_RETRY_BIND_ACCOUNT = 60 * 3 * 1000;

    private static String TAG = PushWrapper.class.getName();

    /**
     * Shared callback that only logs success or failure; it never retries.
     */
    private static XGIOperateCallback defaultXGOperateCallback = new XGIOperateCallback() {

        @Override
        public void onSuccess(Object data, int flag) {
            LogWrapper.i(TAG, "操作成功，返回数据为>>" + data + " i >>" + flag);
        }

        @Override
        public void onFail(Object data, int errCode, String msg) {
            LogWrapper.e(TAG, "操作失败，返回数据为>>" + data + " errCode : " + errCode + " , msg: " + msg);
        }
    };

    /**
     * Time of the last timed bind in ms since epoch; -1 means no timed bind call has been made
     * yet. One value covers every account and context.
     */
    private static long lastBindAccountTime = -1;

    public static void enableDebug(Context context, boolean isDebug) {
        XGPushConfig.enableDebug(context, isDebug);
    }

    public static void attacgBase(Context context) {
    }

    public static void configOtherPush(Context context) {
    }

    /**
     * 注册信鸽推送
     */
    public static void tokenRegrster(Context context) {
        // The registration outcome is only logged; the token passed to onSuccess is not stored.
        XGPushManager.registerPush(context, new XGIOperateCallback() {

            @Override
            public void onSuccess(Object data, int flag) {
                LogWrapper.i(TAG, "注册成功，设备的taken为>>" + data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                LogWrapper.e(TAG, "注册失败，设备的taken为>>" + data + " errCode : " + errCode + " , msg: " + msg);
            }
        });
    }

    //反注册
    public static void unregisterPush(Context context) {
        XGPushManager.unregisterPush(context, defaultXGOperateCallback);
    }

    /**
     * 绑定账号
     */
    public static void bindAccount(Context context, String account) {
        XGPushManager.bindAccount(context, account, defaultXGOperateCallback);
    }

    public static void bindAccountRetryIfFailed(Context context, String account) {
        bindAccountRetryIfFailed(context, account, DEFAULT_RETRY_TIME);
    }

    /**
     * Each retry is sent only from onFail, with no delay between attempts; retryTime 0 sends a
     * single bind.
     */
    public static void bindAccountRetryIfFailed(Context context, String account, int retryTime) {
        XGPushManager.bindAccount(context, account, new XGIOperateCallback() {

            // The counter lives in this callback instance, which is passed back as the callback on
            // each retry, so it counts across attempts rather than restarting.
            private int time = 0;

            @Override
            public void onSuccess(Object data, int flag) {
                LogWrapper.i(TAG, "操作成功，返回数据为>>" + data + " i >>" + flag);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                // With retryTime 3, failures at time 0, 1 and 2 raise it to 1, 2 and 3 and bind
                // again; the fourth failure sees 3 < 3 as false and only logs.
                if (time < retryTime) {
                    time++;
                    LogWrapper.e(TAG, "操作失败，返回数据为>>" + data + " errCode : " + errCode + " , msg: " + msg + ",准备重试：" + time);
                    XGPushManager.bindAccount(context, account, this);
                } else {
                    LogWrapper.e(TAG, "操作失败，返回数据为>>" + data + " errCode : " + errCode + " , msg: " + msg);
                }
            }
        });
    }

    public static void bindAccountTimed(Context context, String account) {
        bindAccountTimed(context, account, DEFAULT_RETRY_TIME);
    }

    public static void bindAccountTimed(Context context, String account, int retryTime) {
        long now = System.currentTimeMillis();
        // The first call only records the current time, so it never binds; the window starts from
        // it.
        if (lastBindAccountTime == -1) {
            lastBindAccountTime = now;
        }
        // Example: a first call at t records t, a call at t + 100000 ms is skipped, and a call at
        // t + 180000 ms binds and moves the window start to that time.
        if ((now - lastBindAccountTime) >= DEFAULT_RETRY_BIND_ACCOUNT) {
            LogWrapper.i(TAG, "开始定时开启Push");
            bindAccountRetryIfFailed(context, account, retryTime);
            lastBindAccountTime = now;
        } else {
            LogWrapper.i(TAG, "未到时间");
        }
    }

    /**
     * 追加绑定账号
     */
    public static void appenAccount(Context context, String account) {
        XGPushManager.appendAccount(context, account, defaultXGOperateCallback);
    }

    /**
     * 删除绑定账号
     */
    public static void delAccount(Context context, String account) {
        XGPushManager.delAccount(context, account, defaultXGOperateCallback);
    }

    /**
     * 获取TOKEN
     */
    public static void getToken(Context context) {
        XGPushConfig.getToken(context);
    }

    /**
     * 设置标签
     */
    public static void setTag(Context context, String tag) {
        XGPushManager.setTag(context, tag);
    }

    /**
     * 追加标签
     */
    public static void addTags(Context context, String operateName, Set<String> tags) {
        XGPushManager.addTags(context, operateName, tags);
    }

    /**
     * 删除标签
     */
    public static void deleteTags(Context context, String operateName, Set<String> tags) {
        XGPushManager.deleteTags(context, operateName, tags);
    }

    /**
     * 清理标签
     */
    public static void cleanTags(Context context, String operateName) {
        XGPushManager.cleanTags(context, operateName);
    }

    /**
     * 设置通知样式构建器
     */
    public static void setPushNotificationBuilder(Context context, int notificationBulderId, XGPushNotificationBuilder
            notifiBuilder) {
        XGPushManager.setPushNotificationBuilder(context, notificationBulderId, notifiBuilder);
    }

    /**
     * 添加本地通知
     */
    public static long addLocalNotification(Context context, XGLocalMessage msg) {
        return XGPushManager.addLocalNotification(context, msg);
    }

    /**
     * 判断通知是否开启
     */
    public static boolean isNotificationOpened(Context context) {
        return XGPushManager.isNotificationOpened(context);
    }

    /**
     * 清除通知
     */
    public static void cancelNotifaction(Context context, int id) {
        XGPushManager.cancelNotifaction(context, id);
    }

    /**
     * 清除所有通知
     */
    public static void cancelAllNotifaction(Context context) {
        XGPushManager.cancelAllNotifaction(context);
    }

    /**
     * 获取通知点击结果
     */
    public static XGPushClickedResult clickedResult(Activity activity) {
        // The result may be null; PushManager.onLaunchActivityCreate dispatches only a non-null
        // result.
        return XGPushManager.onActivityStarted(activity);
    }
}
