/*
 * Binds the rows of an indexed friend list. Each row gets a circular avatar and a name, and taps
 * on the content area, the remark icon and the delete icon are passed to three optional callbacks.
 * Every tap first passes the `ClickWrapper.canClick` throttle and closes the row's swipe menu
 * before its callback runs. Section headers come from each item's header text: `getHeaderId`
 * groups rows by that text's first character, and the header holder shows the full text.
 */
package com.galvafen.caltaren.list;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.friend.R;
import com.galvafen.caltaren.views.GlideApp;
import com.galvafen.caltaren.widget.indexrecycler.IndexBaseAdapter;

public class FriendAdapter extends IndexBaseAdapter<FriendUI, BaseViewHolder> {

    /**
     * Any of the three callbacks may be null. The click lambdas read these fields when the tap
     * happens, not at bind time, so a callback set after rows are bound still takes effect.
     */
    private OnNextAction<FriendUI> onContentClickAction, onRemarkClickAction, onDeleteClickAction;

    private Context mContext;

    /**
     * Created once from the constructor's context and reused for every header view inflated in
     * `onCreateHeaderViewHolder`.
     */
    private LayoutInflater mInflater;

    public FriendAdapter(Context context) {
        // `convert` looks up `root` (cast to `EasySwipeMenuLayout`), `content`, `civ_icon`,
        // `tv_name`, `iv_remark` and `iv_delete` in this layout, so it must contain all six ids.
        super(R.layout.view_friend_item);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setOnContentClickAction(OnNextAction<FriendUI> onContentClickAction) {
        this.onContentClickAction = onContentClickAction;
    }

    public void setOnRemarkClickAction(OnNextAction<FriendUI> onRemarkClickAction) {
        this.onRemarkClickAction = onRemarkClickAction;
    }

    public void setOnDeleteClickAction(OnNextAction<FriendUI> onDeleteClickAction) {
        this.onDeleteClickAction = onDeleteClickAction;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FriendUI entity) {
        final EasySwipeMenuLayout rootView = helper.getView(R.id.root);
        ConstraintLayout contentView = helper.getView(R.id.content);
        ImageView iconView = helper.getView(R.id.civ_icon);
        TextView nameView = helper.getView(R.id.tv_name);
        ImageView remarkView = helper.getView(R.id.iv_remark);
        ImageView deleteView = helper.getView(R.id.iv_delete);

        // While the avatar loads, or if the icon is missing, the default user header drawable is
        // shown. The loaded image is circle-cropped and cached on disk with strategy ALL.
        GlideApp.with(mContext)
                .load(entity.getIcon())
                .placeholder(RWrapper.getDrawable(R.drawable.icon_default_user_header))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .circleCrop()
                .into(iconView);
        // A null or empty name is written out as "" rather than skipped, so a recycled holder does
        // not keep the previous friend's name.
        if (!TextUtils.isEmpty(entity.getName())) {
            nameView.setText(entity.getName());
        } else {
            nameView.setText("");
        }

        // The listeners are set again on every bind so that each lambda captures the row's current
        // entity. `resetStatus` closes the swipe menu before the action, which keeps the row from
        // staying swiped open after a remark or delete.
        contentView.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                rootView.resetStatus();
                if (onContentClickAction != null) {
                    onContentClickAction.onNext(entity);
                }
            }

        });
        remarkView.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                rootView.resetStatus();
                if (onRemarkClickAction != null) {
                    onRemarkClickAction.onNext(entity);
                }
            }
        });
        deleteView.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                rootView.resetStatus();
                if (onDeleteClickAction != null) {
                    onDeleteClickAction.onNext(entity);
                }
            }
        });

    }

    @Override
    public long getHeaderId(int position) {
        // Rows with the same header id share one header. An empty or null header text gives -1.
        // Otherwise the id is the first character's code, so "Alice" gives 65 and "Adam" also
        // gives 65. Two header texts that start with the same character fall under one header,
        // even when the rest of the texts differ.
        FriendUI friend = getItem(position);
        String showValue = friend.getHeaderText();
        if (TextUtils.isEmpty(showValue)) {
            return -1;
        } else {
            return showValue.charAt(0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.view_friend_header, parent, false);
        return new IndexVH(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header shows the whole header text of the item at this position, even though
        // grouping uses only its first character.
        FriendUI friend = getItem(position);
        String showValue = friend.getHeaderText();
        IndexVH vh = (IndexVH) holder;
        vh.index.setText(showValue);
    }

    /**
     * Header holder. `index` is the `tv_index` text view of `view_friend_header`.
     */
    public class IndexVH extends RecyclerView.ViewHolder {
        TextView index;

        public IndexVH(View itemView) {
            super(itemView);
            index = itemView.findViewById(R.id.tv_index);
        }
    }
}
