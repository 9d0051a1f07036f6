/*
 * Waits one second on the main thread and then asks FriendWrapper to check for unread friend
 * applications; MainActivity triggers this from onCreate.
 */
package com.galvafen.caltaren.home;

import android.os.Handler;
import android.os.Looper;

import com.galvafen.caltaren.FriendWrapper;

public class DelayTask {

    private static final int DELAY_TIME = 1000;

    /**
     * 延迟1秒执行
     */
    public static void delayExec() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            FriendWrapper.getInstance().checkUnreadFriendApply();
        }, DELAY_TIME);
    }
}
