/*
 * Wires the app's push handling into PushManager. Received pushes of types p, a and q refresh
 * community and feed data and show a toast. Opened notifications of types w, c, a, p and q route
 * the launch activity to a feed detail, the apply list or the home screen, then finish it.
 * registerPush also has each feature module register its own handlers.
 */
package com.galvafen.caltaren.push;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.galvafen.caltaren.FriendPushOperate;
import com.galvafen.caltaren.R;
import com.galvafen.caltaren.badge.BadgeManager;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.PushInfo;
import com.galvafen.caltaren.configs.StateKey;
import com.galvafen.caltaren.dynamic.DynamicWrapper;
import com.galvafen.caltaren.dynamic.push.DynamicPushOperate;
import com.galvafen.caltaren.group.GroupWrapper;
import com.galvafen.caltaren.group.push.GroupPushOperate;
import com.galvafen.caltaren.home.MainActivity;
import com.galvafen.caltaren.message.push.MessagePushOperate;
import com.galvafen.caltaren.offline.OfflineManager;
import com.galvafen.caltaren.utils.JsonUtils;

public class AppPushOperate {

    /**
     * PushManager appends handlers, so a second call registers every handler again unless
     * clearOperate runs first.
     */
    public static void registerPush() {
        registerTextOperate();
        registerNotificationOperate();
        DynamicPushOperate.register();
        MessagePushOperate.register();
        GroupPushOperate.register();
        FriendPushOperate.register();
    }

    private static void registerTextOperate() {
        //加入社群成功
        PushManager.getInstance().addTextOperate("p", data -> {
            DynamicWrapper.getInstance().refreshDynamic();
            GroupWrapper.getInstance().refreshGroup();
            ToastWrapper.showToast(RWrapper.getString(R.string.join_group_sucess));
        });
        //有新的入群申请
        PushManager.getInstance().addTextOperate("a", data -> {
            GroupWrapper.getInstance().refreshGroup();
            GroupWrapper.getInstance().newGroupApply();
            // Fetches the pending apply count and shows it as a badge under the GROUP_APPLY key.
            GroupWrapper.getInstance().getNewApplyCount(null, count -> BadgeManager.getInstance().showBadge(StateKey.GROUP_APPLY, count));
            ToastWrapper.showToast(RWrapper.getString(R.string.new_group_apply));
        });
        //退出社群
        PushManager.getInstance().addTextOperate("q", data -> {
            DynamicWrapper.getInstance().refreshDynamic();
            GroupWrapper.getInstance().refreshGroup();
            ToastWrapper.showToast(RWrapper.getString(R.string.quit_group_sucess));
        });
    }

    private static void registerNotificationOperate() {
        //跳转到动态详情页面
        PushManager.getInstance().addNotificationOperate("w", AppPushOperate::enterDynamicDetail);
        //跳转到动态详情页面
        PushManager.getInstance().addNotificationOperate("c", AppPushOperate::enterDynamicDetail);
        //申请加群
        PushManager.getInstance().addNotificationOperate("a", (act, data) -> enterApplyList(act));
        //加群成功
        PushManager.getInstance().addNotificationOperate("p", (act, data) -> enterHome(act));
        //退出社群成功
        PushManager.getInstance().addNotificationOperate("q", (act, data) -> enterHome(act));

    }

    /**
     * Opens the apply list, then finishes the launch activity so it does not stay behind the new
     * screen.
     */
    private static void enterApplyList(Activity act) {
        GroupWrapper.getInstance().enterApplyList(act);
        ActivityCompat.finishAfterTransition(act);
    }

    /**
     * Parses data as PushInfo. A payload that fails to parse or has no work id falls back to
     * enterHome; otherwise the detail page for that id opens and act finishes.
     */
    private static void enterDynamicDetail(Activity act, String data) {
        PushInfo info = JsonUtils.parse(data, PushInfo.class);
        if (info == null || info.getWorkId() == null) {
            enterHome(act);
        } else {
            Long workId = info.getWorkId();
            DynamicWrapper.getInstance().enterDetail(act, workId);
            ActivityCompat.finishAfterTransition(act);
        }
    }

    /**
     * MainActivity starts and act finishes only inside the callback passed to handleOfflineData,
     * so both wait until OfflineManager reports back.
     */
    private static void enterHome(Activity act) {
        OfflineManager.getInstance().handleOfflineData(result -> {
            ActWrapper.startActivity(act, MainActivity.class);
            ActivityCompat.finishAfterTransition(act);
        });
    }

}
