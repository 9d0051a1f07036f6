/*
 * Binds every message to the single `item_message` layout, choosing what each view shows from the
 * message's one-letter type key and its status. A row shows the sender's circular avatar, a
 * rounded work thumbnail for some types, HTML-formatted action text and work title, a comment or a
 * deleted marker, and the time formatted by `TimeUtils.intervalTimeString`. `updateData` patches a
 * single item in place by id. The class is marked `@Deprecated`.
 */
package com.galvafen.caltaren.message;

import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.MessageInfo;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.utils.TimeUtils;
import com.galvafen.caltaren.views.CircleImageView;
import com.galvafen.caltaren.views.GlideApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

@Deprecated
public class MessageAdapterOld extends BaseQuickAdapter<MessageInfo, BaseViewHolder> {

    public MessageAdapterOld() {
        this(R.layout.item_message, new ArrayList<>());
    }

    public MessageAdapterOld(int layoutResId, @Nullable List<MessageInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageInfo item) {
        // A gray placeholder covers the avatar while it loads.
        CircleImageView imvUserHeader = helper.getView(R.id.imv_user_header);
        GlideApp.with(mContext)
                .load(item.getPhotoUrl())
                .placeholder(RWrapper.getDrawable(R.color.gray_dark))
                .circleCrop()
                .into(imvUserHeader);


        ImageView imvWork = helper.getView(R.id.imv_work);
        // The work icon container is shown only for types "w", "l" and "n". The thumbnail is
        // loaded only when it is visible, so hidden rows start no image request.
        boolean workIconVisible = isWorkIconShow(item);
        helper.setVisible(R.id.view_work_icon, workIconVisible);
        if (workIconVisible) {
            // 加载圆角矩形图片
            GlideApp.with(mContext).load(item.getIconUrl())
                    .placeholder(R.drawable.image_placeholder)
                    .circleCrop()
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(DensityUtil.dp2px(8), 0)))
                    .into(imvWork);
        }

        // getMessageType returns an empty string for unlisted type keys, which Html.fromHtml is then given.
        helper.setText(R.id.tv_message_type, Html.fromHtml(getMessageType(item)));

        // The comment text is always set, but `setGone` shows it only for types "w" and "c" with
        // status 1. The deleted marker appears only for those types with status 0. For any other
        // status, or any other type, both views are GONE.
        helper.setText(R.id.tv_comment, item.getComment());
        helper.setGone(R.id.tv_comment, isCommentVisible(item));
        helper.setGone(R.id.tv_comment_deleted, isCommentDeleteVisible(item));

        // The title is visible only for "w" and "c". `getWorkTitle` builds it for every type, and
        // for other types it fills in an empty title.
        helper.setText(R.id.tv_work_title, Html.fromHtml(getWorkTitle(item)));
        helper.setGone(R.id.tv_work_title, isWorkTitleVisible(item));

        helper.setText(R.id.tv_time, TimeUtils.intervalTimeString(mContext, item.getTime()));
    }

    private boolean isWorkTitleVisible(MessageInfo item) {
        String messageType = item.getMessageType();
        return Objects.equals(messageType, "w") || Objects.equals(messageType, "c");
    }

    /**
     * 是否显示评论已删除
     */
    private boolean isCommentDeleteVisible(MessageInfo item) {
        String messageType = item.getMessageType();
        // Status is compared with the boxed value 0 through `Objects.equals`. A null status
        // matches neither this check nor the check for 1, so both comment views stay hidden.
        return (Objects.equals(messageType, "w") || Objects.equals(messageType, "c")) && Objects.equals(item.getStatus(), 0);
    }

    /**
     * 是否显示评论内容
     */
    private boolean isCommentVisible(MessageInfo item) {
        String messageType = item.getMessageType();
        return (Objects.equals(messageType, "w") || Objects.equals(messageType, "c")) && Objects.equals(item.getStatus(), 1);
    }

    /**
     * 是否显示工作Icon
     */
    private boolean isWorkIconShow(MessageInfo item) {
        String messageType = item.getMessageType();
        return Objects.equals(messageType, "w") || Objects.equals(messageType, "l") || Objects.equals(messageType, "n");
    }


    /**
     * 得到作品标题
     */
    private String getWorkTitle(MessageInfo item) {
        // If no user is logged in, the nickname falls back to "" instead of null. The string is
        // the current user's own nickname, not the sender's.
        String nickName;
        UserInfo userInfo = UserInfoManager.getInstance().userInfo();
        if (userInfo == null) {
            nickName = "";
        } else {
            nickName = userInfo.getNickName();
        }
        // For "w" the title is the work title, and for "c" it is the source comment. Any other
        // type keeps "".
        String title = "";
        String messageType = item.getMessageType();
        if (Objects.equals(messageType, "w")) {
            title = item.getTitle();
        } else if (Objects.equals(messageType, "c")) {
            title = item.getSourceComment();
        }
        // Fills `message_work_title` with the nickname and the title. The caller passes the result
        // through `Html.fromHtml`, so markup in that resource is rendered.
        return RWrapper.getString(R.string.message_work_title, nickName, title);
    }

    /**
     * 得到消息类型文字
     */
    private String getMessageType(MessageInfo item) {
        String messageType;
        // Unlike `getWorkTitle`, this uses the sender's nickname from the message itself.
        String nickName = item.getNickName();
        String typeKey = item.getMessageType();
        switch (typeKey) {
            case "w":
                // 评论了你的作品
                messageType = RWrapper.getString(R.string.message_type_comment_work, nickName);
                break;
            case "l":
                // 赞了你的作品
                messageType = RWrapper.getString(R.string.message_type_like_work, nickName);
                break;
            case "r":
                // 将你从***分类移出
                messageType = RWrapper.getString(R.string.message_type_kick_group, nickName, item.getUserGroupName());
                break;
            case "q":
                // 退出了你的***分类
                messageType = RWrapper.getString(R.string.message_type_quit_group, nickName, item.getUserGroupName());
                break;
            case "n":
                // 发作品了
                messageType = RWrapper.getString(R.string.message_type_publish_work, nickName);
                break;
            case "c":
                // 回复了你的帖子
                messageType = RWrapper.getString(R.string.message_type_reply_post, nickName);
                break;
            default:
                messageType = "";
        }
        return messageType;
    }

    /**
     * 局部更新
     */
    public void updateData(MessageInfo info) {
        if (info == null) {
            return;
        }
        List<MessageInfo> infoList = getData();
        int itemCount = infoList.size();
        for (int index = 0; index < itemCount; ++index) {
            MessageInfo tmpInfo = infoList.get(index);
            if (Objects.equals(tmpInfo.getId(), info.getId())) {
                infoList.set(index, info);
                notifyItemChanged(index);
                return;
            }
        }
    }
}
