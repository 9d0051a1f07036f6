package com.galvafen.caltaren.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around a list (its one child, usually a RecyclerView): a pull from the top of the
 * list shows the spinner and calls the refresh listener; setRefreshing(false) hides it.
 */
public class RefreshRecyclerViewLayout extends SwipeRefreshLayout {
    public RefreshRecyclerViewLayout(Context context) {
        super(context);
    }

    public RefreshRecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
