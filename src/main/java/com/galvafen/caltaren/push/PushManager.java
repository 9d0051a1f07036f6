/*
 * Keeps two registries keyed by push type: text handlers for received pushes and notification
 * handlers for opened notifications. operateTextByType posts a task to the main looper, which runs
 * every text handler for the type in registration order. operateNotificationByType runs
 * notification handlers at once on the caller's thread and reports whether any ran.
 * onLaunchActivityCreate reads a launch activity's click result, takes the type from its custom
 * content and dispatches it. Handlers stay registered until clearOperate empties both maps.
 */
package com.galvafen.caltaren.push;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.android.tpush.XGPushClickedResult;
import com.galvafen.caltaren.base.wrapper.LogWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Push消息处理器
 */

public final class PushManager {

    private static final String TAG = PushManager.class.getName();

    /**
     * Both maps hold lists, so one type can have several handlers; adding the same handler twice
     * makes it run twice.
     */
    private Map<String, List<IPushTextOperate>> pushTextOperateMap;
    private Map<String, List<IPushNotificationOperate>> pushNotifiOperateMap;
    /**
     * Bound to the main looper, so text handlers run on the UI thread whatever thread delivers the
     * push.
     */
    private Handler handler;

    public static PushManager getInstance() {
        return Sub.INSTANCE;
    }

    private PushManager() {
        this.pushTextOperateMap = new HashMap<>();
        this.pushNotifiOperateMap = new HashMap<>();
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * PUSH事件回调
     */
    public void addTextOperate(String type, IPushTextOperate operate) {
        List<IPushTextOperate> textOperates = pushTextOperateMap.get(type);
        if (textOperates == null) {
            textOperates = new ArrayList<>();
        }
        textOperates.add(operate);
        pushTextOperateMap.put(type, textOperates);
    }

    /**
     * PUSH通知回调
     */
    public void addNotificationOperate(String type, IPushNotificationOperate operate) {
        List<IPushNotificationOperate> operates = pushNotifiOperateMap.get(type);
        if (operates == null) {
            operates = new ArrayList<>();
        }
        operates.add(operate);
        pushNotifiOperateMap.put(type, operates);
    }

    /**
     * 根据类型触发PUSH回调
     */
    public void operateTextByType(String type, String data) {
        LogWrapper.i(TAG, String.format("operate type >> %s and data >> %s", type, data));
        // Returns before any handler runs; the list is looked up when the task runs, so handlers
        // added in between are still called.
        handler.post(new OperateRunnable(type, data));
    }

    class OperateRunnable implements Runnable {

        String type;

        String data;

        OperateRunnable(String type, String data) {
            this.type = type;
            this.data = data;
        }

        @Override
        public void run() {
            List<IPushTextOperate> textOperates = pushTextOperateMap.get(type);
            if (textOperates != null) {
                for (IPushTextOperate operate : textOperates) {
                    if (operate != null) {
                        operate.operate(data);
                    }
                }
            }
        }
    }

    /**
     * 点击通知栏信息触发Notification
     */
    public boolean operateNotificationByType(Activity activity, String type, String data) {
        LogWrapper.i(TAG, String.format("notification operate type >> %s and data >> %s", type, data));
        // Stays false when no list exists for type or every entry in it is null.
        boolean isOperate = false;
        List<IPushNotificationOperate> textOperates = pushNotifiOperateMap.get(type);
        if (textOperates != null) {
            for (IPushNotificationOperate operate : textOperates) {
                if (operate != null) {
                    operate.operate(activity, data);
                    isOperate = true;
                }
            }
        }
        return isOperate;
    }

    public void clearOperate() {
        pushNotifiOperateMap.clear();
        pushTextOperateMap.clear();
    }

    /**
     * Returns the string under key type, or an empty string when data is not a JSON object, lacks
     * the key or holds a non-string there.
     */
    public static String getType(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("type")) {
                return (String) jsonObject.get("type");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean onLaunchActivityCreate(@NonNull Activity act) {
        XGPushClickedResult clickedResult = PushWrapper.clickedResult(act);
        boolean isOperate = false;
        if (clickedResult != null) {
            String data = clickedResult.getCustomContent();
            String type = PushManager.getType(data);
            if (!TextUtils.isEmpty(type)) {
                isOperate = PushManager.getInstance().operateNotificationByType(act, type, data);
            }
        }
        return isOperate;
    }

    /**
     * Holder class gives a lazily created single instance without explicit locking.
     */
    private static final class Sub {
        private static final PushManager INSTANCE = new PushManager();
    }

}
