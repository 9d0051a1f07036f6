/*
 * Turns parsed push messages into local updates. New-work, like, comment and comment-deletion
 * messages refetch the referenced work by id and store the result with DynamicDBUtils. The last
 * three also post an EventUpdateWorkInfo with the fetched work, while a new work raises the
 * new-work badge instead. Removal skips the network and only posts EventUpdateWorkList. Messages
 * without a work id do nothing, and request failures are ignored.
 */
package com.galvafen.caltaren.dynamic.push;

import android.support.annotation.NonNull;

import com.galvafen.caltaren.api.IWorksApi;
import com.galvafen.caltaren.badge.BadgeManager;
import com.galvafen.caltaren.bean.PushInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.work.WorkGet;
import com.galvafen.caltaren.configs.StateKey;
import com.galvafen.caltaren.dynamic.DynamicDBUtils;
import com.galvafen.caltaren.eventbus.EventUpdateWorkInfo;
import com.galvafen.caltaren.eventbus.EventUpdateWorkList;
import com.galvafen.caltaren.net.Api;

import org.greenrobot.eventbus.EventBus;

public class DynamicPushUtils {

    public static void newWork(@NonNull PushInfo bean) {
        Long workId = bean.getWorkId();
        if (workId != null) {
            WorkGet.Request request = new WorkGet.Request();
            request.id = workId;
            // The first callback shows the badge for any response without checking its content.
            // The second saves the work only when the content check passes.
            Api.load(Api.api(IWorksApi.class).get(request.sign()),
                    response -> BadgeManager.getInstance().showBadge(StateKey.DYNAMIC_NEW_WORK,
                            StateKey.TRUE),
                    response -> {
                        if (BaseResponse.checkContent(response, false)) {
                            DynamicDBUtils.saveWorkInfo(response.getContent());
                        }
                    }, (status, message) -> {
                    });
        }
    }

    public static void deleteComment(@NonNull PushInfo bean) {
        updateWorkInfo(bean);
    }

    public static void like(PushInfo bean) {
        updateWorkInfo(bean);
    }

    public static void comment(PushInfo bean) {
        updateWorkInfo(bean);
    }

    public static void remove() {
        EventBus.getDefault().post(new EventUpdateWorkList());
    }

    /**
     * Shared by deleteComment, like and comment, so all three behave the same way.
     */
    private static void updateWorkInfo(PushInfo bean) {
        Long workId = bean.getWorkId();
        if (workId != null) {
            WorkGet.Request request = new WorkGet.Request();
            request.id = workId;
            Api.load(Api.api(IWorksApi.class).get(request.sign()), response -> {
                if (BaseResponse.checkContent(response, false)) {
                    // Posting waits on the same content check that guards the save below, so the
                    // event carries the same work that gets stored.
                    EventBus.getDefault().post(new EventUpdateWorkInfo(response.getContent(), 3));
                }
            }, response -> {
                if (BaseResponse.checkContent(response, false)) {
                    DynamicDBUtils.saveWorkInfo(response.getContent());
                }
            }, (status, message) -> {
            });
        }
    }
}
