/*
 * Shows group member avatars with names, where each entry is a MemberUiItem. An entry is either a
 * normal member with an avatar URL, or an add or delete action shown with a fixed icon. The owner
 * fills the list through setUiItems. A tap on any avatar hands that entry to a single callback,
 * which can tell member taps from action taps by the entry's type. It extends RecyclerView.Adapter
 * directly and inflates its own view holders from one layout.
 */
package com.galvafen.caltaren.group.adapter;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.group.R;
import com.galvafen.caltaren.views.GlideApp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int NORMAL = 0;
    public static final int ADD = 1;
    public static final int DELETE = 2;

    /**
     * This is a source-only IntDef, so lint flags values other than NORMAL, ADD and DELETE
     * wherever a field or parameter carries the annotation.
     */
    @IntDef({NORMAL, ADD, DELETE})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface OperateType {

    }

    /**
     * Used both to inflate item views and as the Glide request context.
     */
    private Context context;

    private List<MemberUiItem> uiItems = new ArrayList<>();
    private OnNextAction<MemberUiItem> onItemClickAction;

    public GroupMemberAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickAction(OnNextAction<MemberUiItem> onItemClickAction) {
        this.onItemClickAction = onItemClickAction;
    }

    /**
     * A null list is ignored and the current items stay. Otherwise the given list object itself is
     * kept rather than copied, so later edits by the caller change what the adapter reads.
     */
    public void setUiItems(@Nullable List<MemberUiItem> data) {
        if (data != null) {
            this.uiItems = data;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // There is only one view type, so viewType is unused and every row uses the same member
        // layout.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_group_list_member, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        MemberUiItem uiItem = uiItems.get(position);
        // textColor holds a color resource id, which is resolved to an actual color here.
        viewHolder.tvName.setTextColor(RWrapper.getColor(uiItem.textColor));
        viewHolder.tvName.setText(uiItem.userName);

        // The default avatar is set first so a recycled view does not keep showing the previous
        // item's image. That drawable is then passed as the placeholder for whichever load
        // follows.
        viewHolder.imvHeader.setImageDrawable(RWrapper.getDrawable(R.drawable.icon_default_header));
        // DELETE and ADD entries load fixed drawables; every other type value, including NORMAL,
        // loads headerUrl.
        if (uiItem.type == DELETE) {
            GlideApp.with(context)
                    .load(RWrapper.getDrawable(R.drawable.group_member_delete))
                    .placeholder(viewHolder.imvHeader.getDrawable())
                    .circleCrop()
                    .into(viewHolder.imvHeader);
        } else if (uiItem.type == ADD) {
            GlideApp.with(context)
                    .load(RWrapper.getDrawable(R.drawable.group_member_add))
                    .placeholder(viewHolder.imvHeader.getDrawable())
                    .circleCrop()
                    .into(viewHolder.imvHeader);
        } else {
            GlideApp.with(context)
                    .load(uiItem.headerUrl)
                    .placeholder(viewHolder.imvHeader.getDrawable())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .circleCrop()
                    .into(viewHolder.imvHeader);
        }

        // Setting the listener on every bind replaces the one left on a recycled view, so a tap
        // reports this position's entry.
        viewHolder.imvHeader.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                if (onItemClickAction != null) {
                    onItemClickAction.onNext(uiItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return uiItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imvHeader;
        TextView tvName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imvHeader = itemView.findViewById(R.id.imv_head);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * The generic payload t lets a caller attach a source object to an entry; nothing in this
     * adapter reads it.
     */
    public static class MemberUiItem<T> {
        public String headerUrl;

        public String userName;

        public int type;

        public T t;

        @ColorRes
        public int textColor;

        /**
         * Shorthand for a plain member entry with type NORMAL and the default text color.
         */
        public MemberUiItem(String userName, String headerUrl) {
            this.userName = userName;
            this.headerUrl = headerUrl;
            this.type = NORMAL;
            this.textColor = R.color.text_color;
        }

        public MemberUiItem(String userName, String headerUrl, @OperateType int type, @ColorRes int textColor) {
            this.userName = userName;
            this.headerUrl = headerUrl;
            this.type = type;
            this.textColor = textColor;
        }
    }
}
