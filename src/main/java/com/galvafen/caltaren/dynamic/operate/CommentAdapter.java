/*
 * Renders a list of comments as single styled lines in a RecyclerView, each line built from
 * clickable spans. setCommentInfos replaces the backing list and refreshes it, and
 * onBindViewHolder builds one row's text through getContent and setClickableSpan. Both a tap on
 * the row and a tap on the comment text forward that row's CommentInfo and item view to the reply
 * action given to setReplyAction.
 */
package com.galvafen.caltaren.dynamic.operate;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnViewNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.CommentInfo;
import com.galvafen.caltaren.dynamic.R;
import com.galvafen.caltaren.views.CircleMovementMethod;
import com.galvafen.caltaren.views.SpannableClickable;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    /**
     * The adapter owns this list: setCommentInfos copies entries into it rather than keeping the
     * caller's list, and getCommentInfos hands out this same live list.
     */
    private List<CommentInfo> commentInfos=new ArrayList<>();
    private OnViewNextAction<CommentInfo> replyAction;
    public CommentAdapter(Context context){
        this.context=context;
    }
    public void setReplyAction(OnViewNextAction<CommentInfo> replyAction) {
        this.replyAction = replyAction;
    }

    /**
     * A null argument is ignored, so the previously shown comments stay and no refresh happens; an
     * empty list clears all rows.
     */
    public void setCommentInfos(List<CommentInfo> commentInfos){
        if(commentInfos!=null){
            this.commentInfos.clear();
            this.commentInfos.addAll(commentInfos);
            notifyDataSetChanged();
        }
    }

    public List<CommentInfo> getCommentInfos() {
        return commentInfos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CommentAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_operate_comment,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CommentAdapter.ViewHolder vh = (ViewHolder) holder;
        CommentInfo commentInfo=commentInfos.get(position);
        vh.tvContent.setText(getContent(commentInfo,vh));
        // The movement method lets the spans in tvContent receive touches; a new instance is
        // created on every bind.
        vh.tvContent.setMovementMethod(new CircleMovementMethod(RWrapper.getColor(R.color.gray_line)));
        // The lambda captures this position's commentInfo, so the row forwards the comment it was
        // bound with.
        holder.itemView.setOnClickListener(v -> {
            if(ClickWrapper.canClick(v))
                ActionUtils.next(replyAction,commentInfo,vh.itemView);
        });
    }

    /**
     * Builds the line as the nickname, then for a reply the reply word and the parent nickname,
     * then " : " and the comment. For example, nickname A, parent B and comment hi give A, the
     * reply text, B and " : hi". Nicknames are bold in the sub-title blue with no click action;
     * only the comment span forwards to replyAction.
     */
    private SpannableStringBuilder getContent(CommentInfo commentInfo,ViewHolder vh){
        boolean isReply= !TextUtils.isEmpty(commentInfo.getParentNickName());//是否为回复
        SpannableStringBuilder ssb=new SpannableStringBuilder();
        ssb.append(setClickableSpan(commentInfo.getNickName(), RWrapper.getColor(R.color.blue_sub_title),true,null));
        if(isReply){
            ssb.append(RWrapper.getString(R.string.dynamic_reply));//回复；
            ssb.append(setClickableSpan(commentInfo.getParentNickName(), RWrapper.getColor(R.color.blue_sub_title),true,null));//被回复者昵称
        }
        ssb.append(" : ");
        ssb.append(setClickableSpan(commentInfo.getComment(), RWrapper.getColor(R.color.text_color),false,(o,v)-> ActionUtils.next(replyAction,commentInfo,vh.itemView)));

        return ssb;
    }
    /**
     * Covers the whole string with one click span in the given color plus a bold or normal style
     * span. Exclusive bounds keep text that getContent appends right after it from taking on these
     * spans. A click runs onViewNextAction only when ClickWrapper.canClick allows it.
     */
    private SpannableString setClickableSpan(String str, final int subjectSpanNameColor, final boolean isBold, final OnViewNextAction onViewNextAction){
        SpannableString subjectSpanText=new SpannableString(str);
        SpannableClickable clickableSpan=new SpannableClickable(subjectSpanNameColor) {
            @Override
            public void onClick(@NonNull View widget) {
                if(ClickWrapper.canClick(widget))
                    ActionUtils.next(onViewNextAction,widget);

            }
        };
        subjectSpanText.setSpan(clickableSpan, 0, subjectSpanText.length(),SpannableStringBuilder. SPAN_EXCLUSIVE_EXCLUSIVE);
        if(isBold)
            subjectSpanText.setSpan(new StyleSpan(Typeface.BOLD), 0, subjectSpanText.length(),SpannableStringBuilder. SPAN_EXCLUSIVE_EXCLUSIVE);
        else subjectSpanText.setSpan(new StyleSpan(Typeface.NORMAL), 0, subjectSpanText.length(),SpannableStringBuilder. SPAN_EXCLUSIVE_EXCLUSIVE);
        return subjectSpanText;
    }
    @Override
    public int getItemCount() {
        return commentInfos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        EmojiconTextView tvContent;
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvContent= itemView.findViewById(R.id.emoji_tv_comment_content);
        }

    }
}
