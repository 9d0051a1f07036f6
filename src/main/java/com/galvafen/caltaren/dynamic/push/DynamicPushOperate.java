/*
 * Wires push text operations to DynamicPushUtils by registering one handler per key with the
 * PushManager singleton. Most handlers parse the payload as JSON into a PushInfo and quietly drop
 * the message when parsing gives null. The "r" handler ignores its payload and only triggers a
 * list refresh. Keys "w" and "c" lead to the same comment handling.
 */
package com.galvafen.caltaren.dynamic.push;

import com.galvafen.caltaren.bean.PushInfo;
import com.galvafen.caltaren.push.PushManager;
import com.galvafen.caltaren.utils.JsonUtils;

public class DynamicPushOperate {

    public static void register() {
        PushManager.getInstance().addTextOperate("n", data -> {
            PushInfo bean = JsonUtils.parse(data, PushInfo.class);
            if (bean != null) {
                DynamicPushUtils.newWork(bean);
            }
        });

        PushManager.getInstance().addTextOperate("dc", data -> {
            PushInfo bean = JsonUtils.parse(data, PushInfo.class);
            if (bean != null) {
                DynamicPushUtils.deleteComment(bean);
            }
        });

        PushManager.getInstance().addTextOperate("l", data -> {
            PushInfo bean = JsonUtils.parse(data, PushInfo.class);
            if (bean != null) {
                DynamicPushUtils.like(bean);
            }
        });

        // No payload is parsed here, because remove takes no argument.
        PushManager.getInstance().addTextOperate("r", data -> DynamicPushUtils.remove());

        PushManager.getInstance().addTextOperate("w", data -> {
            PushInfo bean = JsonUtils.parse(data, PushInfo.class);
            if (bean != null) {
                DynamicPushUtils.comment(bean);
            }
        });

        PushManager.getInstance().addTextOperate("c", data -> {
            PushInfo bean = JsonUtils.parse(data, PushInfo.class);
            if (bean != null) {
                DynamicPushUtils.comment(bean);
            }
        });
    }
}
