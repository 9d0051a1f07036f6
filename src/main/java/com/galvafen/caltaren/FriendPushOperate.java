package com.galvafen.caltaren;

import com.galvafen.caltaren.badge.BadgeManager;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.configs.StateKey;
import com.galvafen.caltaren.dynamic.DynamicWrapper;
import com.galvafen.caltaren.push.PushManager;

public class FriendPushOperate {

    public static void register() {

        // "fa": a new friend application arrived; refresh the application list (its reload clears
        // the badge), then show the badge.
        PushManager.getInstance().addTextOperate("fa", data -> {
            FriendWrapper.getInstance().refreshFriendApply(StateKey.TRUE);
            BadgeManager.getInstance().showBadge(StateKey.FRIEND_APPLY, StateKey.TRUE);
            ToastWrapper.showToast(com.galvafen.caltaren.friend.R.string.friend_tip_friend_apply);
        });

        // "fp": an application passed; show the badge and refresh both the friend list and the
        // dynamic feed.
        PushManager.getInstance().addTextOperate("fp", data -> {
            BadgeManager.getInstance().showBadge(StateKey.FRIEND_PASS, StateKey.TRUE);
            FriendWrapper.getInstance().refreshFriend();
            DynamicWrapper.getInstance().refreshDynamic();
            ToastWrapper.showToast(com.galvafen.caltaren.friend.R.string.friend_tip_friend_apply_pass);
        });
    }
}
