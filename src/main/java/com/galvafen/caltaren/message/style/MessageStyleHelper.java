/*
 * Maps message type codes to their row styles and decides what happens when a message is tapped.
 * The static map lists the types the UI can draw: filterUnhandleMessageType drops any message
 * whose type has no entry, so no row is built for a type without a style. onClickMessageInfo opens
 * the work detail screen for work-related types only when both a local database check and a server
 * status check pass. Otherwise it shows a work-deleted toast.
 */
package com.galvafen.caltaren.message.style;

import android.content.Context;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.MessageInfo;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.dao.WorkInfoDao;
import com.galvafen.caltaren.dynamic.DynamicWrapper;
import com.galvafen.caltaren.message.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 消息类型Style加载助手
 */
public class MessageStyleHelper {

    /**
     * 支持的消息类型
     * w 评论
     * c 跟帖
     * n 发表新作品
     * l 喜欢
     * fp 好友审核通过
     */
    private static Map<String, IMessageStyle<MessageInfo>> supportStyleType = new HashMap<>();

    static {
        // One style instance per type is shared by every row; each bind reads only its arguments,
        // so no row state carries over.
        supportStyleType.put("w", new MessageCommentStyle());
        supportStyleType.put("c", new MessageReplyStyle());
        supportStyleType.put("n", new MessagePublishStyle());
        supportStyleType.put("l", new MessageLikeStyle());
        supportStyleType.put("fp", new MessageFriendApplyPassStyle());
    }

    public static Map<String, IMessageStyle<MessageInfo>> getSupportMessageStyle() {
        // Returns the map itself rather than a copy, so changes made by a caller affect later
        // filtering.
        return supportStyleType;
    }

    /**
     * 过滤掉当前不支持的消息类型,以防出现因类型变化而出现加载View不存在的场景
     */
    public static List<MessageInfo> filterUnhandleMessageType(List<MessageInfo> items) {
        // Null becomes a new empty list and an empty list is returned unchanged, so callers never
        // get null back.
        if (items == null) {
            items = new ArrayList<>();
        } else if (!items.isEmpty()) {
            // Kept items go into a new list in their original order; e.g. types w, dc, l give a
            // list of w and l, and the caller's list is not modified.
            List<MessageInfo> temps = new ArrayList<>();
            for (MessageInfo item : items) {
                if (getSupportMessageStyle().keySet().contains(item.getMessageType())) {
                    temps.add(item);
                }
            }
            items = temps;
        }
        return items;
    }

    /**
     * 点击消息跳转
     */
    public static void onClickMessageInfo(Context context, MessageInfo item) {
        // Only work-related types navigate; fp and any other type does nothing on tap.
        if (TextUtils.equals(item.getMessageType(), "w")
                || TextUtils.equals(item.getMessageType(), "c")
                || TextUtils.equals(item.getMessageType(), "l")
                || TextUtils.equals(item.getMessageType(), "n")) {
            //查找本地database资源,查看作品的合法性
            QueryBuilder<WorkInfo> workInfoQueryBuilder = DaoWrapper.getInstance().getSession().getWorkInfoDao().queryBuilder();
            // Only the first matching local row is checked.
            List<WorkInfo> workInfos = workInfoQueryBuilder.where(WorkInfoDao.Properties.Id.eq(item.getWorkId())).list();
            if (workInfos != null && !workInfos.isEmpty()) {
                // An operate value of -3 on the local row shows the toast without asking the
                // server.
                if (Objects.equals(Integer.valueOf(-3), workInfos.get(0).getOperate())) {//提示作品已不存在
                    ToastWrapper.showToast(RWrapper.getString(R.string.message_work_deleted));
                } else {
                    // The server check answers through a callback with a Boolean; true opens the
                    // detail route with the work id, a false back-home flag and the custom enter
                    // and exit animations.
                    DynamicWrapper.getInstance().checkWorkStatus(item.getWorkId(), o -> {//校验当前的作品状态
                        Boolean result = (Boolean) o;
                        if (result) {
                            ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.act_enter_trans, R.anim.act_exit_trans);
                            ARouter.getInstance().build("/dynamic/v1/dynamic_detail")
                                    .withLong("KeyDynamicWorkInfoId", item.getWorkId())
                                    .withBoolean("KeyBooleanDynamicBackHome", false)
                                    .withOptionsCompat(compat)
                                    .navigation();
                        } else {
                            ToastWrapper.showToast(RWrapper.getString(R.string.message_work_deleted));
                        }
                    });
                }
            } else {
                // With no local row for the work id the work counts as deleted, so works not
                // stored locally cannot be opened from a message.
                ToastWrapper.showToast(RWrapper.getString(R.string.message_work_deleted));
            }

        }
    }

}
