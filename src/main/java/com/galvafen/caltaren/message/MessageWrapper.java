/*
 * Keeps one process-wide holder of the latest unread messages and connects the network, local
 * database, badge and event bus for them. queryMessageList fetches the list, stores it in
 * unreadMessages, sets the badge and posts an EventUpdateMessageList. When the message fragment is
 * visible, it then calls deleteMessage at once. deleteMessage builds the ids it sends from that
 * same unreadMessages list, so it has something to send only after a successful query.
 * refreshMessageInfo posts a single-message event for callers that changed one stored message.
 */
package com.galvafen.caltaren.message;

import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.api.IMessageApi;
import com.galvafen.caltaren.badge.BadgeManager;
import com.galvafen.caltaren.base.wrapper.LogWrapper;
import com.galvafen.caltaren.bean.MessageInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.message.MessageDelete;
import com.galvafen.caltaren.business.message.MessageList;
import com.galvafen.caltaren.configs.StateKey;
import com.galvafen.caltaren.eventbus.EventUpdateMessageInfo;
import com.galvafen.caltaren.eventbus.EventUpdateMessageList;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.uivisible.FragmentVisibleManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageWrapper {

    private static final String TAG = MessageWrapper.class.getSimpleName();

    /**
     * Holder class: the JVM creates INSTANCE once, when Sub is first initialised by the first
     * getInstance call, so no locking is needed for the singleton.
     */
    private static final class Sub {
        private static final MessageWrapper INSTANCE = new MessageWrapper();
    }

    public static MessageWrapper getInstance() {
        return Sub.INSTANCE;
    }

    //未读消息列表
    private List<MessageInfo> unreadMessages = new ArrayList<>();

    /**
     * Static so push handlers and other callers can ask without the singleton; the answer comes
     * from what FragmentVisibleManager records for MessageFragment.
     */
    public static boolean messageFragmentCanVisible() {
        return FragmentVisibleManager.getInstance().isFragmentVisible(MessageFragment.class);
    }

    public void refreshMessageList(List<MessageInfo> messageList) {
        EventUpdateMessageList event = new EventUpdateMessageList();
        // A null list leaves messageInfos at the event's own default, but the event is still
        // posted so subscribers refresh.
        if (messageList != null) {
            event.messageInfos = messageList;
        }
        EventBus.getDefault().post(event);
    }

    public void refreshMessageInfo(MessageInfo info) {
        // A null info posts nothing.
        if (info != null) {
            EventUpdateMessageInfo event = new EventUpdateMessageInfo();
            event.info = info;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Fetches messages, replaces unreadMessages, updates badge MESSAGE_NEW with the count and
     * notifies listeners. The second callback writes the same content to the database.
     */
    public void queryMessageList(Api.LoadingAction loadingAction, Api.ResponseAction<List<MessageInfo>> responseAction, Api.FailAction failAction) {
        MessageList.Request request = new MessageList.Request();
        Api.load(null, Api.api(IMessageApi.class).list(request.sign()), loadingAction, response -> {
            if (BaseResponse.checkContent(response, false)) {
                List<MessageInfo> messageInfos = response.getContent();
                // Clear then addAll replaces the held list instead of merging it, so ids from an
                // older fetch are not sent by a later deleteMessage.
                unreadMessages.clear();
                unreadMessages.addAll(messageInfos);
                BadgeManager.getInstance().showBadge(StateKey.MESSAGE_NEW, messageInfos.size());
                refreshMessageList(messageInfos);
                if (responseAction != null) {
                    responseAction.response(messageInfos);
                }
                // While the message screen is showing, the fetched messages count as seen:
                // deleteMessage sets the badge just shown back to 0 and sends their ids.
                if (messageFragmentCanVisible()) {
                    deleteMessage();
                }
            }
        }, o -> {//将获取到的消息写入数据库
            MessageList.Response response = ((MessageList.Response) o);
            if (BaseResponse.checkContent(response, false)) {
                List<MessageInfo> messageInfos = response.getContent();
                // An empty list skips the database transaction; rows already stored are left as
                // they are.
                if (!messageInfos.isEmpty()) {
                    DaoWrapper.getInstance().getSession().getMessageInfoDao().insertOrReplaceInTx(messageInfos);
                }
            }
        }, failAction);
    }

    /**
     * Sets badge MESSAGE_NEW to 0 right away, then sends all held ids to the server. The sent
     * messages are cleared from the local list only on success, so a failed call leaves the ids
     * for the next attempt.
     */
    public void deleteMessage() {
        BadgeManager.getInstance().showBadge(StateKey.MESSAGE_NEW, 0);
        if (unreadMessages != null) {
            StringBuilder sb = new StringBuilder();
            // Each id is followed by a comma, so ids 4 and 9 give "4,9,"; an empty list leaves sb
            // empty and no request is sent.
            for (MessageInfo info : unreadMessages) {
                sb.append(info.getId()).append(",");
            }
            if (sb.length() != 0) {
                MessageDelete.Request request = new MessageDelete.Request();
                request.ids = sb.toString();
                // Snapshot of what is being sent; on success removeAll drops only entries equal to
                // these, so anything else held in the list by then stays.
                final List<MessageInfo> sentMessages = new ArrayList<>(unreadMessages);
                Api.load(null, Api.api(IMessageApi.class).delelte(request.sign()), null, response -> {
                    unreadMessages.removeAll(sentMessages);
                }, null, (status, message) -> {
                    // Failure is only logged; the badge stays at 0 while the ids remain held for
                    // the next call.
                    LogWrapper.e(TAG, "delete message error>>" + message);
                });
            }
        }
    }
}
