/*
 * Renders a new-work message row with the same parts as the like style: avatar, work thumbnail,
 * HTML title and relative time; only the layout and title string differ.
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

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 发表作品样式
 */
public class MessagePublishStyle implements IMessageStyle<MessageInfo> {

    @Override
    public int view(Context context) {
        return R.layout.item_message_publish;
    }

    @Override
    public void bind(Context context, View view, MessageInfo item) {
        CircleImageView imvUserHeader = view.findViewById(R.id.imv_user_header);
        // Avatar shows the dark gray color until loaded and is cropped to a circle.
        GlideApp.with(context).load(item.getPhotoUrl())
                .placeholder(RWrapper.getDrawable(R.color.gray_dark)).circleCrop().into(imvUserHeader);
        ImageView imvWork = view.findViewById(R.id.imv_work);
        // Thumbnail with a placeholder image and an 8 dp rounded-corner transformation, converted
        // to pixels by DensityUtil.
        GlideApp.with(context).load(item.getIconUrl())
                .placeholder(R.drawable.image_placeholder)
                .circleCrop().apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(DensityUtil.dp2px(8.0F), 0))).into(imvWork);
        TextView tv_message_type = view.findViewById(R.id.tv_message_type);
        // Parsed as HTML so markup in the title resource renders.
        tv_message_type.setText(Html.fromHtml(getMessageTitle(item)));
        TextView tv_time = view.findViewById(R.id.tv_time);
        // Seconds to milliseconds: 30 becomes 30000.
        Long time = item.getTime() * 1000L;
        tv_time.setText(TimeUtils.intervalTimeString(context, time));
    }

    @Override
    public String getMessageTitle(MessageInfo item) {
        String nickName = item.getNickName();
        // Nickname fills the publish-work string's format argument.
        return RWrapper.getString(R.string.message_type_publish_work, nickName);
    }
}
