/*
 * Renders a reply message row: sender avatar, HTML title, the reply text or a deleted label, a
 * line quoting the source comment under the current user's nickname, and a relative time.
 */
package com.galvafen.caltaren.message.style;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.MessageInfo;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.message.R;
import com.galvafen.caltaren.utils.TimeUtils;
import com.galvafen.caltaren.views.CircleImageView;
import com.galvafen.caltaren.views.GlideApp;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.Objects;

/**
 * 回复样式
 */
public class MessageReplyStyle implements IMessageStyle<MessageInfo> {

    @Override
    public int view(Context context) {
        return R.layout.item_message_reply;
    }

    @Override
    public void bind(Context context, View view, MessageInfo item) {
        CircleImageView imvUserHeader = view.findViewById(R.id.imv_user_header);
        // Dark gray color placeholder while loading, then a circle crop.
        GlideApp.with(context).load(item.getPhotoUrl())
                .placeholder(RWrapper.getDrawable(R.color.gray_dark)).circleCrop().into(imvUserHeader);
        TextView tv_message_type = view.findViewById(R.id.tv_message_type);
        tv_message_type.setText(Html.fromHtml(getMessageTitle(item)));//在这里设置html格式文本
        EmojiconTextView tv_comment = view.findViewById(R.id.tv_comment);
        TextView tv_comment_deleted = view.findViewById(R.id.tv_comment_deleted);
        // Only status 1 shows the reply text; any other value, including null or the 0 set by the
        // "cm" push, shows the deleted label.
        if (Objects.equals(item.getStatus(), Integer.valueOf(1))) {
            tv_comment.setVisibility(View.VISIBLE);
            tv_comment_deleted.setVisibility(View.GONE);
            tv_comment.setText(item.getComment());
        } else {
            tv_comment.setVisibility(View.GONE);
            tv_comment_deleted.setVisibility(View.VISIBLE);
        }
        TextView tv_work_title = view.findViewById(R.id.tv_work_title);
        // Uses the logged-in user's nickname from UserInfoManager; with no user info an empty
        // string is used, so the line still formats.
        UserInfo userInfo = UserInfoManager.getInstance().userInfo();
        String s = userInfo == null ? "" : userInfo.getNickName();
        String sourceComment = item.getSourceComment();
        // The user's nickname and the source comment fill the work-title string, which is then
        // parsed as HTML.
        String content = RWrapper.getString(R.string.message_work_title, s, sourceComment);
        tv_work_title.setText(Html.fromHtml(content));
        TextView tv_time = view.findViewById(R.id.tv_time);
        // Seconds to milliseconds: 2 becomes 2000.
        Long time = item.getTime() * 1000L;
        tv_time.setText(TimeUtils.intervalTimeString(context, time));
    }

    @Override
    public String getMessageTitle(MessageInfo item) {
        String nickName = item.getNickName();
        // Nickname fills the reply-post string's format argument.
        return RWrapper.getString(R.string.message_type_reply_post, nickName);
    }
}
