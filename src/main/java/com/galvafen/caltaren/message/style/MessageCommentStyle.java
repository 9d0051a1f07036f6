/*
 * Renders a comment-type message row: avatar, work thumbnail, HTML title with the sender's
 * nickname, the comment or a deleted label, and a relative time.
 */
package com.galvafen.caltaren.message.style;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.MessageInfo;
import com.galvafen.caltaren.message.R;
import com.galvafen.caltaren.utils.TimeUtils;
import com.galvafen.caltaren.views.CircleImageView;
import com.galvafen.caltaren.views.GlideApp;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.Objects;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 评论作品样式
 */
public class MessageCommentStyle implements IMessageStyle<MessageInfo> {

    @Override
    public int view(Context context) {
        return R.layout.item_message_comment;
    }

    @Override
    public void bind(Context context, View view, MessageInfo item) {
        CircleImageView imvUserHeader = view.findViewById(R.id.imv_user_header);
        // While the avatar loads, the dark gray color resource is shown; the image is cropped to a
        // circle.
        GlideApp.with(context).load(item.getPhotoUrl())
                .placeholder(RWrapper.getDrawable(R.color.gray_dark)).circleCrop().into(imvUserHeader);
        ImageView imvWork = view.findViewById(R.id.imv_work);
        // The work thumbnail uses a placeholder drawable and adds a rounded-corner transformation
        // with an 8 dp radius converted to pixels.
        GlideApp.with(context).load(item.getIconUrl())
                .placeholder(R.drawable.image_placeholder)
                .circleCrop().apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(DensityUtil.dp2px(8.0F), 0))).into(imvWork);
        TextView tv_message_type = view.findViewById(R.id.tv_message_type);
        // fromHtml parses the formatted title, so markup in the string resource shows as styling
        // rather than as tags.
        tv_message_type.setText(Html.fromHtml(getMessageTitle(item)));
        EmojiconTextView tv_comment = view.findViewById(R.id.tv_comment);
        TextView tv_comment_deleted = view.findViewById(R.id.tv_comment_deleted);
        // Objects.equals copes with a null status; only status 1 shows the comment text, and 0,
        // null or any other value shows the deleted label instead.
        if (Objects.equals(item.getStatus(), Integer.valueOf(1))) {
            tv_comment.setVisibility(View.VISIBLE);
            tv_comment_deleted.setVisibility(View.GONE);
            tv_comment.setText(item.getComment());
        } else {
            tv_comment.setVisibility(View.GONE);
            tv_comment_deleted.setVisibility(View.VISIBLE);
        }
        TextView tv_time = view.findViewById(R.id.tv_time);
        // getTime is in seconds; times 1000 gives milliseconds, e.g. 5 becomes 5000, which
        // intervalTimeString then formats.
        Long time = item.getTime() * 1000L;
        tv_time.setText(TimeUtils.intervalTimeString(context, time));
    }

    @Override
    public String getMessageTitle(MessageInfo item) {
        String nickName = item.getNickName();
        // The nickname fills the format argument of the comment-work string.
        return RWrapper.getString(R.string.message_type_comment_work, nickName);
    }
}
