/*
 * Hook that lets callers adjust the refresh layout and list once IndexRecyclerView.setAdapter has
 * wired the adapter.
 */
package com.galvafen.caltaren.widget.indexrecycler;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

public interface ICustomConfig {

    void onConfig(SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView);

}
