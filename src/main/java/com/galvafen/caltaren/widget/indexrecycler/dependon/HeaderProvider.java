/*
 * Supplies header views for adapter positions to a RecyclerView item decoration, and lets callers
 * drop cached headers when the underlying data changes.
 */
package com.galvafen.caltaren.widget.indexrecycler.dependon;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface HeaderProvider {

    /**
     * Get a view for the specified adapter position.
     *
     * @param parent RecyclerView that this RecyclerView.ItemDecoration is decorating
     * @param position Position of the view to return.
     */
    View getHeader(RecyclerView parent, int position);

    /**
     * Call this when the data under the headers are invalidated.
     */
    void invalidate();
}
