/*
 * Base list adapter for Indexable items. It joins BaseQuickAdapter with the sticky-header adapter
 * contract and with the IndexAdapter lookup that IndexRecyclerView uses to map side bar letters to
 * positions.
 */
package com.galvafen.caltaren.widget.indexrecycler;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvafen.caltaren.widget.indexrecycler.dependon.StickyRecyclerHeadersAdapter;

import java.util.List;

public abstract class IndexBaseAdapter <T extends Indexable, VH extends BaseViewHolder>
        extends BaseQuickAdapter<T, VH> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, IndexAdapter{

    public IndexBaseAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    public IndexBaseAdapter(@Nullable List<T> data) {
        super(data);
    }

    public IndexBaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public T getContentItem(int position) {
        // Null or empty data yields null; when data is present, a position past the end still
        // throws from List.get.
        return mData != null && !mData.isEmpty() ?
                mData.get(position)
                : null;

    }

    @Override
    public int getContentItemCount() {
        // Null data counts as 0 items.
        return mData != null && !mData.isEmpty() ?
                mData.size()
                : 0;
    }
}
