/*
 * Wires push text types to message refreshes; register must run before pushes arrive, because each
 * type gets its handler only here. Eight types all trigger the same full refetch through
 * MessageWrapper.queryMessageList with no loading, response or failure callbacks, so the list,
 * badge, event and database update happen without UI feedback. The "cm" type changes one stored
 * message instead: it parses the payload as PushInfo and loads the local MessageInfo with that id.
 * It then sets the status to 0, writes it back and posts a single-message event.
 */
package com.galvafen.caltaren.message.push;

import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.bean.MessageInfo;
import com.galvafen.caltaren.bean.PushInfo;
import com.galvafen.caltaren.dao.MessageInfoDao;
import com.galvafen.caltaren.message.MessageWrapper;
import com.galvafen.caltaren.push.PushManager;
import com.galvafen.caltaren.utils.JsonUtils;

/**
 * 消息推送管理类
 */
public class MessagePushOperate {

    public static void register() {
        // The push data is ignored here; the whole list is fetched again. Types "dc", "r" and "q"
        // have no entry in MessageStyleHelper, so filterUnhandleMessageType would drop their
        // messages.
        PushManager.getInstance().addTextOperate("n", data -> {
            MessageWrapper.getInstance().queryMessageList(null, null, null);
        });
        PushManager.getInstance().addTextOperate("dc", data -> {
            MessageWrapper.getInstance().queryMessageList(null, null, null);
        });
        PushManager.getInstance().addTextOperate("l", data -> {
            MessageWrapper.getInstance().queryMessageList(null, null, null);
        });
        PushManager.getInstance().addTextOperate("r", data -> {
            MessageWrapper.getInstance().queryMessageList(null, null, null);
        });
        PushManager.getInstance().addTextOperate("w", data -> {
            MessageWrapper.getInstance().queryMessageList(null, null, null);
        });
        PushManager.getInstance().addTextOperate("c", data -> {
            MessageWrapper.getInstance().queryMessageList(null, null, null);
        });
        PushManager.getInstance().addTextOperate("q", data -> {
            MessageWrapper.getInstance().queryMessageList(null, null, null);
        });
        PushManager.getInstance().addTextOperate("fp", data -> {
            MessageWrapper.getInstance().queryMessageList(null, null, null);
        });
        PushManager.getInstance().addTextOperate("cm", data -> {
            PushInfo info = JsonUtils.parse(data, PushInfo.class);
            // A payload that does not parse or carries no message id is ignored.
            if (info != null && info.getMessageId() != null) {
                MessageInfoDao messageInfoDao = DaoWrapper.getInstance().getSession().getMessageInfoDao();
                MessageInfo messageInfo = messageInfoDao.queryBuilder()
                        .where(MessageInfoDao.Properties.Id.eq(info.getMessageId())).unique();
                if (messageInfo != null) {
                    // Status 0 makes the comment and reply styles hide the text and show their
                    // deleted label, since they show the text only for status 1.
                    messageInfo.setStatus(0);
                    messageInfoDao.update(messageInfo);
                    MessageWrapper.getInstance().refreshMessageInfo(messageInfo);
                }
            }
        });
    }

}
