package com.galvafen.caltaren;

import com.galvafen.caltaren.add.AddFriendActivity;
import com.galvafen.caltaren.api.IFriendApi;
import com.galvafen.caltaren.badge.BadgeManager;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.friend.FriendApplyList;
import com.galvafen.caltaren.configs.StateKey;
import com.galvafen.caltaren.eventbus.EventUpdateFriend;
import com.galvafen.caltaren.eventbus.EventUpdateFriendApply;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.uivisible.ActivityVisibleManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 朋友操作类
 */
public class FriendWrapper {

    /**
     * AddFriendActivity是否可以显示
     */
    public static boolean friendApplyActivityCanVisible() {
        return ActivityVisibleManager.getInstance().isActivityVisible(AddFriendActivity.class);
    }

    /**
     * volatile is needed so double-checked locking never publishes a half-built instance.
     */
    private volatile static FriendWrapper instance;

    private FriendWrapper() {
    };

    public static FriendWrapper getInstance() {
        if (instance == null) {
            synchronized (FriendWrapper.class) {
                if (instance == null) {
                    instance = new FriendWrapper();
                }
            }
        }
        return instance;
    }

    /**
     * 刷新朋友，触发朋友列表刷新
     */
    public void refreshFriend() {
        EventBus.getDefault().post(new EventUpdateFriend());
    }

    /**
     * 刷新好友申请红点显示，触发朋友申请列表刷新
     */
    public void refreshFriendApply(int type) {
        EventUpdateFriendApply eventUpdateFriendApply = new EventUpdateFriendApply();
        eventUpdateFriendApply.count = type;
        EventBus.getDefault().post(eventUpdateFriendApply);
    }

    /**
     * 检查未读的好友申请
     */
    public void checkUnreadFriendApply() {
        // Fetches the application list from the server.
        FriendApplyList.Request request = new FriendApplyList.Request();
        // Callbacks are passed in this order: success, then the raw response, then the error
        // handler.
        Api.load(Api.api(IFriendApi.class).applyList(request.sign()), content -> {
            if (BaseResponse.checkStatus(content)) {
                int friendApplyUnreadCount = FriendUtil.getFriendApplyUnreadCount();
                BadgeManager.getInstance().showBadge(StateKey.FRIEND_APPLY, friendApplyUnreadCount);
            }
        }, o -> {
            // This callback saves the list to the database. The badge count in the success
            // callback reads that saved data, so it depends on this save running first.
            FriendApplyList.Response content = (FriendApplyList.Response) o;
            if (BaseResponse.checkContent(content)) {
                FriendDBUtil.saveFriendApply2DB(content.getContent().getList());
            }
        }, (status, message) -> {

        });
    }
}
