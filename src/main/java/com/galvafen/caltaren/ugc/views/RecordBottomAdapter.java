/*
 * Binds a list of BeautyFilterBean items to rows that show a fixed image, the filter name, and a
 * border visible only on the selected bean. A row click or selected(int) goes through selectBean.
 * selectBean clears the isSelected flag on the beans, marks the chosen one, rebinds all rows so
 * the borders follow the flags, and then passes that bean to the registered listener.
 */
package com.galvafen.caltaren.ugc.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.ugc.R;
import com.galvafen.caltaren.ugc.beauty.BeautyFilterManager;

import java.util.ArrayList;
import java.util.List;

public class RecordBottomAdapter extends RecyclerView.Adapter<RecordBottomAdapter.ViewHolder> {

    private Context context;
    /**
     * The list is replaced by reference in setData, so the caller's list is the one being shown
     * and mutated. Selection is stored on the beans themselves through isSelected.
     */
    public List<BeautyFilterManager.BeautyFilterBean> beans = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public RecordBottomAdapter(Context context) {
        this.context = context;
    }


    /**
     * A null list is ignored, so the current items and their selection flags stay as they were.
     */
    public void setData(List<BeautyFilterManager.BeautyFilterBean> list) {
        if (list != null) {
            beans = list;
            notifyDataSetChanged();
        }

    }

    public void selected(int index) {
        if (index > 0 && index <= beans.size() - 1) {
            BeautyFilterManager.BeautyFilterBean bean = beans.get(index);
            selectBean(bean);
        }
    }

    /**
     * After this runs, the given bean is the only selected one in the list; for example, with A
     * selected among A, B and C, selecting C clears A and then sets C. The listener fires even
     * when the bean was already selected.
     */
    private void selectBean(BeautyFilterManager.BeautyFilterBean bean) {
        for (BeautyFilterManager.BeautyFilterBean b : beans) {
            if (b.isSelected) {
                b.isSelected = false;
            }
        }
        bean.isSelected = true;
        notifyDataSetChanged();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(bean);
        }


    }

    public interface OnItemClickListener {
        void onItemClick(BeautyFilterManager.BeautyFilterBean info);
    }


    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View viewHolder = LayoutInflater.from(context).
                inflate(R.layout.item_pop_bottom_filter, viewGroup, false);
        return new ViewHolder(viewHolder);
    }

    @Override
    @SuppressLint("ResourceType")
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Each bind installs a new click listener that captures this position's bean, so after
        // setData and a rebind, clicks select the new item at that position.
        final BeautyFilterManager.BeautyFilterBean bean = beans.get(i);
        viewHolder.image.setVisibility(View.VISIBLE);
        viewHolder.image.setImageDrawable(RWrapper.getDrawable(R.drawable.record_filter_image));
        viewHolder.text.setText(bean.filterName);
        viewHolder.imageBorder.setVisibility(bean.isSelected ? View.VISIBLE : View.INVISIBLE);

        // 事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickWrapper.canClick(v)) {
                    selectBean(bean);
                }
            }
        });
    }

    /**
     * Holds the three child views of item_pop_bottom_filter, looked up once per inflated row so
     * binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView imageBorder;
        TextView text;

        ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.pop_filter_item_image);
            imageBorder = (ImageView) view.findViewById(R.id.pop_filter_item_border);
            text = (TextView) view.findViewById(R.id.pop_filter_item_text);
        }
    }

}
