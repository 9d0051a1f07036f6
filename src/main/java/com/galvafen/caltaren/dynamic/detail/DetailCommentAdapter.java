/*
 * Binds each comment on a work's detail screen to a row: a round avatar loaded by Glide, a name
 * line, and a content line joining the comment text with a relative time. Tapping the row or the
 * comment text hands the comment and its row view to the reply action set through setReplyAction,
 * and both routes are gated by ClickWrapper.canClick. The private helpers build the styled spans
 * for names and text, and the default constructor starts BaseQuickAdapter with an empty list.
 */
package com.galvafen.caltaren.dynamic.detail;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnViewNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.CommentInfo;
import com.galvafen.caltaren.dynamic.R;
import com.galvafen.caltaren.utils.TimeUtils;
import com.galvafen.caltaren.views.CircleMovementMethod;
import com.galvafen.caltaren.views.GlideApp;
import com.galvafen.caltaren.views.SpannableClickable;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class DetailCommentAdapter extends BaseQuickAdapter<CommentInfo, BaseViewHolder> {

    /**
     * Read at tap time rather than at bind time, so setting it after rows are bound still takes
     * effect.
     */
    private OnViewNextAction<CommentInfo> replyAction;

    public void setReplyAction(OnViewNextAction<CommentInfo> replyAction) {
        this.replyAction = replyAction;
    }

    public DetailCommentAdapter() {
        this(R.layout.item_detail_comment, new ArrayList<>());
    }

    public DetailCommentAdapter(int layoutResId, @Nullable List<CommentInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentInfo item) {
        // The avatar is cached in every disk cache form and cropped to a circle, with a round
        // placeholder while it loads.
        ImageView imvHeader = helper.getView(R.id.imv_comment_header);
        GlideApp.with(mContext)
               .load(item.getPhotoUrl())
               .diskCacheStrategy(DiskCacheStrategy.ALL)
               .circleCrop()
               .placeholder(RWrapper.getDrawable(R.drawable.circle_image_place_holder))
               .into(imvHeader);

        EmojiconTextView tvName = helper.getView(R.id.tv_comment_name);
        tvName.setText(getCommentName(item));

        EmojiconTextView tvContent = helper.getView(R.id.tv_comment_content);
        tvContent.setText(getContent(item, helper));
        // The clickable span in the content receives taps through this movement method;
        // CircleMovementMethod is given the gray_line color.
        tvContent.setMovementMethod(new CircleMovementMethod(RWrapper.getColor(R.color.gray_line)));

        // A new listener is set on every bind and captures the current item, so a recycled row
        // reports the comment it now shows.
        helper.itemView.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                ActionUtils.next(replyAction, item, helper.itemView);
            }
        });
    }


    private SpannableStringBuilder getContent(CommentInfo item, BaseViewHolder helper) {
        final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // Null or empty comments become "", so SpannableString and length() always get a non-null
        // string.
        String commnet = TextUtils.isEmpty(item.getComment()) ? "" : item.getComment();
        final SpannableString spanComment = new SpannableString(commnet);
        // The whole comment text is one clickable span, so tapping the text triggers the same
        // reply as tapping the row.
        SpannableClickable spannableClickable = new SpannableClickable(RWrapper.getColor(R.color.text_color)) {
            @Override
            public void onClick(@NonNull View widget) {
                if (ClickWrapper.canClick(widget)) {
                    ActionUtils.next(replyAction, item, helper.itemView);
                }
            }
        };
        spanComment.setSpan(spannableClickable, 0, commnet.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(spanComment);
        //时间
        String time = TimeUtils.intervalTimeString(mContext, item.getTime() * 1000L);
        // Two leading spaces separate the time from the comment, and they also fall inside the
        // gray, 0.8-size spans.
        time = "  " + time;
        SpannableString spanTime = new SpannableString(time);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(RWrapper.getColor(R.color.text_gray));
        spanTime.setSpan(foregroundColorSpan, 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTime.setSpan(new RelativeSizeSpan(0.8f), 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(spanTime);

        return stringBuilder;
    }

    private SpannableStringBuilder getCommentName(CommentInfo item) {
        // A parent nickname marks the comment as a reply; the line then reads nickname, the reply
        // string, then parent nickname, with only the two names bold and blue.
        final boolean hasReply = !TextUtils.isEmpty(item.getParentNickName());
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(boldAndColorSpan(item.getNickName()));
        if (hasReply) {
            stringBuilder.append(RWrapper.getString(R.string.dynamic_reply));
            stringBuilder.append(boldAndColorSpan(item.getParentNickName()));
        }
        return stringBuilder;
    }

    /**
     * Applies bold and the blue_sub_title color over the whole text; text must be non-null because
     * its length is read.
     */
    private SpannableString boldAndColorSpan(String text) {
        SpannableString spanMax = new SpannableString(text);
        int maxLen = text.length();
        spanMax.setSpan(new StyleSpan(Typeface.BOLD), 0, maxLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanMax.setSpan(new ForegroundColorSpan(RWrapper.getColor(R.color.blue_sub_title)), 0, maxLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanMax;
    }

}
