/*
 * Shows filter previews, each made from the same drawable passed through the item's
 * BitmapTransformation, and keeps one item selected. A click stores its position in animIndex,
 * marks only that bean selected via setSelect, rebinds every row, then hands the bean to
 * clickAction. The rebind of that row plays a short scale pulse once and clears animIndex. The
 * caller's list is kept by reference, so selection flags written here show up for any other holder
 * of the same list.
 */
package com.galvafen.caltaren.ugc.edit.photo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.ugc.R;
import com.galvafen.caltaren.views.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<FilterBean> filters = new ArrayList<>();
    private OnNextAction<FilterBean> clickAction;
    /**
     * Position whose next bind should play the click pulse; it is set to -1 once used, so later
     * rebinds of the same row stay still.
     */
    private int animIndex = -1;

    public FilterAdapter(Context context, List<FilterBean> filters) {
        this.context = context;
        setFilters(filters);
    }

    public FilterAdapter(Context context) {
        this.context = context;
    }

    public void setClickAction(OnNextAction<FilterBean> clickAction) {
        this.clickAction = clickAction;
    }

    /**
     * A null list is ignored and the current one is kept. Otherwise the reference is stored, not
     * copied, and all rows are rebound.
     */
    public void setFilters(List<FilterBean> filters) {
        if (filters != null) {
            this.filters = filters;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public HolderView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filer, parent, false);
        return new HolderView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        HolderView hv = (HolderView) holder;
        final FilterBean filter = filters.get(position);

        if (!TextUtils.isEmpty(filter.filterName)) {
            hv.nameTv.setText(filter.filterName);
        }
        hv.nameTv.setSelected(filter.isSelect);
        // Pulses only the row just clicked. Resetting animIndex means the many rebinds from
        // notifyDataSetChanged pulse it just once.
        if (position == animIndex && filter.isSelect) {
            setAnim(hv.cardView);
            animIndex = -1;
        }

        // Edge spacers show only on the first and last rows, so a one-item list shows both.
        hv.startView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        hv.endView.setVisibility(position == filters.size() - 1 ? View.VISIBLE : View.GONE);

        // A null transformation marks the unfiltered entry and loads the plain drawable. Every
        // other row gets the same drawable through its own transform.
        if (filter.filter == null) {
            GlideApp.with(context).load(R.drawable.record_filter_image)
                    .dontAnimate().skipMemoryCache(false).into(hv.filterView);
        } else {
            GlideApp.with(context).load(R.drawable.record_filter_image)
                    .dontAnimate().skipMemoryCache(false).transform(filter.filter).into(hv.filterView);
        }

        hv.itemView.setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                // The position captured at bind time is stored before setSelect, so the rebind
                // that setSelect triggers finds animIndex set. clickAction runs after the flags
                // change, so a listener reading the list sees the new selection.
                animIndex = position;
                setSelect(position);
                if (clickAction != null) {
                    clickAction.onNext(filter);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    private void setAnim(View view) {
        AnimatorSet animatorSet = new AnimatorSet();

        //同时执行组合动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.9f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.9f, 1.0f);

        //设置时间和插值器
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
    }

    /**
     * Clears every flag except the given position; for example, position 2 in a list of 4 gives
     * false, false, true, false. It then rebinds all rows so the text selection and the pulse
     * update.
     */
    private void setSelect(int position) {
        for (int i = 0; i < filters.size(); i++) {
            filters.get(i).isSelect = i == position;
        }
        notifyDataSetChanged();
    }

    public static class HolderView extends RecyclerView.ViewHolder {
        ImageView filterView;
        TextView nameTv;
        View startView, endView;
        CardView cardView;

        HolderView(View itemView) {
            super(itemView);
            filterView = itemView.findViewById(R.id.filter_view);
            nameTv = itemView.findViewById(R.id.name_tv);
            startView = itemView.findViewById(R.id.start_view);
            endView = itemView.findViewById(R.id.end_view);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }
}
