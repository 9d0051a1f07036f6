/*
 * Custom layout for one work item's action bar: a city label, like and comment buttons, a line of
 * liker nicknames and an embedded comment list shown through CommentAdapter. updateUI stores the
 * WorkInfo and recomputes each view's state and visibility from it. The button listeners and the
 * reply callback read that stored workInfo when clicked, so they act on the item last passed to
 * updateUI.
 */
package com.galvafen.caltaren.dynamic.operate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.interfaces.OnViewNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.bean.CommentInfo;
import com.galvafen.caltaren.bean.LikedInfo;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.dynamic.OnReplyAction;
import com.galvafen.caltaren.dynamic.R;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;
import java.util.Objects;

public class ViewItemOperate extends ConstraintLayout {
    private TextView tvCity;
    private ImageView imvLike;
    private ImageView imvComment;
    private StringBuilder sbNames=new StringBuilder();
    private EmojiconTextView emojiTvLikedName;
    /**
     * Set by updateUI and read by the click handlers at click time; it is null until updateUI has
     * run.
     */
    private WorkInfo workInfo;
    private OnNextAction<WorkInfo> likeAction;
    private boolean isLiked;
    private ImageView imvOperateLike;
    private View divideLine,lineView,commentView;
    private RecyclerView commentRv;
    private CommentAdapter commentAdapter;

    private OnViewNextAction<WorkInfo> commentAction;

    public void setLikeAction(OnNextAction<WorkInfo> likeAction) {
        this.likeAction = likeAction;
    }

    public void setCommentAction(OnViewNextAction<WorkInfo> commentAction) {
        this.commentAction = commentAction;
    }

    /**
     * The wrapper reads workInfo at click time, not at registration. It casts the adapter's object
     * to CommentInfo and then calls the reply action with the work, the comment and the clicked
     * view.
     */
    public void setReplayAction(OnReplyAction replayAction) {
        commentAdapter.setReplyAction((o,v)->{
            if(replayAction!=null) replayAction.onNext(workInfo,((CommentInfo)o),v);
        });
    }
    public ViewItemOperate(Context context) {
        this(context,null);
    }

    public ViewItemOperate(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_dynamic_item_operate,this);
        initViews();
    }

    public void updateUI(@NonNull WorkInfo data){
        this.workInfo=data;
        String city=data.getCity();
        tvCity.setText(city);
        tvCity.setVisibility(TextUtils.isEmpty(city)?GONE:VISIBLE);
        // Both buttons are enabled only for an id above zero; for example, id 0 leaves them
        // disabled.
        imvLike.setEnabled(data.getId()>0);
        imvComment.setEnabled(data.getId()>0);
        // Only a value equal to 1 counts as liked and selects the like icon.
        isLiked = Objects.equals(data.getWhetherLiked(),1);
        imvLike.setSelected(isLiked);

        List<LikedInfo> likeLists=data.getLikedList();

        // The builder is cleared first because it is reused across calls.
        sbNames.setLength(0);
        if(likeLists==null||likeLists.isEmpty()){
            imvOperateLike.setVisibility(GONE);
            emojiTvLikedName.setVisibility(GONE);
        }else{
            imvOperateLike.setVisibility(VISIBLE);
            emojiTvLikedName.setVisibility(VISIBLE);
            // Names are joined with "、" and the trailing separator is removed, so A and B give
            // "A、B".
            for(LikedInfo info:likeLists){
                sbNames.append(info.getNickName()).append("、");
            }
            if(sbNames.length()>0) sbNames.deleteCharAt(sbNames.length()-1);
        }
        commentAdapter.setCommentInfos(data.getComments());

        emojiTvLikedName.setText(sbNames.toString());
        // Comment presence is read from the adapter's list after setCommentInfos has filled it.
        boolean commentsExist = !commentAdapter.getCommentInfos().isEmpty();
        boolean likeExist=sbNames.length()>0;

        // lineView shows only when likes and comments both exist, and the whole comment area shows
        // when either exists; divideLine is always hidden here.
        boolean bothExist=commentsExist&&likeExist;
        boolean eigherExist=commentsExist||likeExist;
        lineView.setVisibility(bothExist?VISIBLE:GONE);
        commentRv.setVisibility(commentsExist?VISIBLE:GONE);
        commentView.setVisibility(eigherExist?VISIBLE:GONE);
        divideLine.setVisibility(GONE);

    }
    /**
     * Views must be looked up before addListener attaches handlers to them. The adapter is created
     * here, so setReplayAction can be called right after construction.
     */
    private void initViews(){
        tvCity=findViewById(R.id.tv_city);
        imvLike=findViewById(R.id.imv_like);
        imvComment=findViewById(R.id.imv_comment);
        emojiTvLikedName=findViewById(R.id.emoji_liked_name);
        imvOperateLike=findViewById(R.id.imv_operate_liked);
        lineView=findViewById(R.id.view_line);
        commentView=findViewById(R.id.view_comments);
        divideLine=findViewById(R.id.divide_line);
        commentRv=findViewById(R.id.rv_comments);
        commentRv.setLayoutManager(new LinearLayoutManager(getContext()));
        commentAdapter = new CommentAdapter(getContext());
        commentRv.setAdapter(commentAdapter);
        addListener();
    }
    private void addListener(){
        // The like action gets only the work, while the comment action also gets the tapped view;
        // both pass whatever workInfo holds at click time.
        imvLike.setOnClickListener(v->{if(ClickWrapper.canClick(v)) ActionUtils.next(likeAction,workInfo);});
        imvComment.setOnClickListener(v->{if(ClickWrapper.canClick(v)) ActionUtils.next(commentAction,workInfo,v);});
    }

}
