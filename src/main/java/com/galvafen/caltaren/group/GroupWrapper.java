/*
 * Process-wide singleton that the group screens use to share callbacks and to send signals to each
 * other. joinGroup and createGroup store the caller's callback in a public field before launching
 * the first screen of the flow, so a later screen can finish the flow by reading that field. A
 * second call overwrites the stored callback. refreshGroup and newGroupApply post events on the
 * default EventBus, and getNewApplyCount asks the server for applications waiting for audit. A
 * MediaPlayerView is held only weakly, so the singleton never keeps it alive.
 */
package com.galvafen.caltaren.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galvafen.caltaren.api.IUserGroupApi;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.GroupApplyInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.group.UserGroupWaitAudit;
import com.galvafen.caltaren.dynamic.media.MediaPlayerView;
import com.galvafen.caltaren.eventbus.EventNewGroupApply;
import com.galvafen.caltaren.eventbus.EventUpdateGroup;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.uivisible.ActivityVisibleManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class GroupWrapper {

    public OnNextAction<Boolean> createGroupAction;
    /**
     * JoinGroupActivity reads this after a successful join and passes true through
     * ActionUtils.next.
     */
    public OnNextAction<Boolean> joinGroupAction;

    /**
     * Held weakly, so the getter returns null if nothing was ever set or if the view has since
     * been collected.
     */
    private WeakReference<MediaPlayerView> tempVideoMediaPlayerView;

    /*单例对象内部类*/
    private static final class Sub {

        /**
         * Holder idiom: the JVM initializes Sub on the first call to getInstance, so exactly one
         * instance is built, lazily and under class-initialization locking.
         */
        private static final GroupWrapper INSTANCE = new GroupWrapper();

    }


    public static GroupWrapper getInstance() {
        return Sub.INSTANCE;
    }

    /**
     * True only while ActivityVisibleManager reports GroupDetailActivity as visible.
     */
    public boolean groupDynamicCanVisible() {
        return ActivityVisibleManager.getInstance().isActivityVisible(GroupDetailActivity.class);
    }

    public void joinGroup(Activity activity, View shareView, OnNextAction<Boolean> action) {
        joinGroupAction = action;
        ActWrapper.startActivity(activity, shareView, CheckInviteCodeActivity.class);
    }

    public void createGroup(Activity activity, View shareView, OnNextAction<Boolean> action) {
        createGroupAction = action;
        ActWrapper.startActivity(activity, shareView, GroupTypeActivity.class);
    }

    public void refreshGroup() {
        EventBus.getDefault().post(new EventUpdateGroup());
    }

    public void newGroupApply() {
        EventBus.getDefault().post(new EventNewGroupApply());
    }

    public void enterApplyList(Activity act) {
        Intent intent = new Intent(act, ApplyListActivity.class);
        intent.putExtra("KeyBoolBackHome", true);
        ActWrapper.startActivity(act, intent);
    }

    public void checkOfflineData(OnNextAction resultAction) {
        ActionUtils.next(resultAction);
    }

    public void preLoad(OnNextAction<Boolean> resultAction) {
        ActionUtils.next(resultAction, true);
    }

    public void getNewApplyCount(Activity activity, OnNextAction<Integer> action) {
        UserGroupWaitAudit.Request request = new UserGroupWaitAudit.Request();
        Api.load(activity,
                Api.api(IUserGroupApi.class).waitAudit(request.sign())
                , response -> {
                    // The callback runs only when checkContent accepts the response. On failure
                    // the message is shown as a toast and the action is never invoked.
                    if (BaseResponse.checkContent(response)) {
                        List<GroupApplyInfo> list = response.getContent();
                        // Counts only entries whose saw equals 0. Objects.equals keeps a null saw
                        // from being counted and avoids unboxing it. For example, saw values 0, 1,
                        // 0 and null give a count of 2.
                        int count = 0;
                        for (GroupApplyInfo res : list) {
                            if (Objects.equals(res.getSaw(), 0)) {
                                count++;
                            }
                        }
                        if (action != null) {
                            action.onNext(count);
                        }
                    }
                }, (status, message) -> {
                    ToastWrapper.showToast(message);
                });
    }

    public MediaPlayerView getTempVideoMediaPlayerView() {
        return tempVideoMediaPlayerView == null ? null : tempVideoMediaPlayerView.get();
    }

    /**
     * Always replaces the reference; passing null makes the getter return null.
     */
    public void setTempVideoMediaPlayerView(MediaPlayerView tempVideoMediaPlayerView) {
        this.tempVideoMediaPlayerView = new WeakReference<>(tempVideoMediaPlayerView);
    }
}
