/*
 * Builds the like-and-comment section of a work's detail screen from a layout, showing the city,
 * the like state, a grid of liker avatars and a comment list. updateUI copies a WorkInfo into
 * these views and keeps it as the current item. The like icon, the comment icon and comment
 * replies pass that stored item to callbacks set from outside. Views and both adapters are created
 * in the constructor, so updateUI and setReplayAction can be called right after construction.
 */
package com.galvafen.caltaren.dynamic.detail;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.CommentInfo;
import com.galvafen.caltaren.bean.LikedInfo;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.dynamic.OnReplyAction;
import com.galvafen.caltaren.dynamic.R;
import com.galvafen.caltaren.views.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ViewDetailComment extends ConstraintLayout {

    private ImageView imvLike;
    private ImageView imvComment;

    private TextView tvCity;

    private View viewLikes;
    private RecyclerView rvLikedHeader;

    private DynamicImageAdapter imageAdapter;
    private DetailCommentAdapter commentAdapter;
    private TextView tvCommentNum;
    private RecyclerView rvComment;
    private OnNextAction<WorkInfo> likeAction;
    private OnViewNextAction<WorkInfo> commentAction;

    private boolean isLiked;
    /**
     * Null until the first updateUI with a non-null work, so clicks and replies before that pass
     * null to their callbacks.
     */
    private WorkInfo workInfo;

    public void setLikeAction(OnNextAction<WorkInfo> likeAction) {
        this.likeAction = likeAction;
    }

    public void setCommentAction(OnViewNextAction<WorkInfo> commentAction) {
        this.commentAction = commentAction;
    }

    /**
     * Wraps the reply callback so the comment adapter's generic (comment, view) events also carry
     * the current workInfo. The comment object is cast to CommentInfo. A null replayAction makes
     * replies do nothing.
     */
    public void setReplayAction(OnReplyAction replayAction) {
        commentAdapter.setReplyAction(new OnViewNextAction() {
            @Override
            public void onNext(Object comment, View view) {
                if (replayAction != null) replayAction.onNext(workInfo, (CommentInfo) comment, view);
            }
        });
    }

    /**
     * Liker avatars are laid out eight per row with 8dp spacing between cells.
     */
    public static final int DEFAULT_ITEM_COLUMNS = 8;
    public static final int DEFAULT_SPACE_DIP = 8;

    public ViewDetailComment(Context context) {
        this(context, null);
    }

    public ViewDetailComment(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before initView, because initView looks up the child views by id.
        inflate(context, R.layout.view_dynamic_detail_operate, this);
        initView();
    }

    public void updateUI(WorkInfo workInfo) {
        // A null work leaves every view showing the previous item.
        if (workInfo == null) return;
        this.workInfo = workInfo;

        String city = workInfo.getCity();
        tvCity.setText(city);
        // A null or empty city hides the label instead of leaving a blank gap.
        tvCity.setVisibility(TextUtils.isEmpty(city) ? GONE : VISIBLE);

        // Objects.equals avoids unboxing a null flag. Null, or any value other than 1, shows as
        // not liked.
        isLiked = Objects.equals(workInfo.getWhetherLiked(), 1);
        imvLike.setSelected(isLiked);

        List<LikedInfo> likedList = workInfo.getLikedList();

        // Always a fresh non-null list, so setImgUrls never skips the update. With no likers the
        // list is empty, and the likes section is hidden below.
        List<String> urls = new ArrayList<>();
        if (likedList != null && !likedList.isEmpty()) {
            for (LikedInfo likedInfo : likedList) {
                urls.add(likedInfo.getPhotoUrl());
            }
        }
        imageAdapter.setImgUrls(urls);
        // Visibility follows the adapter count after the new URLs are set, so zero likers means
        // GONE.
        viewLikes.setVisibility(imageAdapter.getItemCount() > 0 ? VISIBLE : GONE);

        commentAdapter.setNewData(workInfo.getComments());
        // The number shown is the comment adapter's item count after setNewData. For example,
        // three comments formats dynamic_comment_num with 3.
        tvCommentNum.setText(RWrapper.getString(R.string.dynamic_comment_num, commentAdapter.getItemCount()));
    }

    private void initView() {
        tvCity = findViewById(R.id.tv_city);
        imvLike = findViewById(R.id.imv_like);
        imvComment = findViewById(R.id.imv_comment);
        viewLikes = findViewById(R.id.view_likes);
        tvCommentNum = findViewById(R.id.tv_comment_num);
        rvLikedHeader = findViewById(R.id.rv_liked_header);
        rvLikedHeader.setLayoutManager(new GridLayoutManager(getContext(), DEFAULT_ITEM_COLUMNS));
        rvLikedHeader.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dp2px(DEFAULT_SPACE_DIP), true));
        imageAdapter=new DynamicImageAdapter(getContext());
        rvLikedHeader.setAdapter(imageAdapter);

        rvComment = findViewById(R.id.rv_comments);

        rvComment.setLayoutManager(new LinearLayoutManager(getContext()));
        commentAdapter = new DetailCommentAdapter();
        rvComment.setAdapter(commentAdapter);

        addListener();
    }

    private void addListener() {
        imvLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickWrapper.canClick filters each click before the callback runs, and the same
                // check guards the comment icon.
                if (!ClickWrapper.canClick(v)) return;
                ActionUtils.next(likeAction, workInfo);
            }
        });

        imvComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickWrapper.canClick(v)) return;
                ActionUtils.next(commentAction, workInfo, v);
            }
        });
    }

}
