/*
 * Abstracts reading a RecyclerView's layout orientation and whether that layout runs reversed.
 */
package com.galvafen.caltaren.widget.indexrecycler.dependon;

import android.support.v7.widget.RecyclerView;

public interface OrientationProvider {
    int getOrientation(RecyclerView recyclerView);
    boolean isReverseLayout(RecyclerView recyclerView);
}
