/*
 * Adapter contract for grouped lists: items that share a header id form one group, and the adapter
 * creates and binds header view holders separately from its item holders. getContentItemCount
 * counts content items only.
 */
package com.galvafen.caltaren.widget.indexrecycler.dependon;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * Get the total number of items in this adapter.
     */
    int getContentItemCount();

    /**
     * Get the key for the group that this item belongs to.
     * @param position Position of an item in the data set.
     * @return The key of the group that this item belongs to.
     */
    long getHeaderId(int position);

    /**
     * Creates a new header ViewHolder.
     *
     * @param parent The header's view's parent.
     * @return A view holder for the created view.
     */
    VH onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Updates the header view to reflect the header for the provided position.
     */
    void onBindHeaderViewHolder(VH viewHolder, int position);
}
