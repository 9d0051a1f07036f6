/*
 * Stand-in for BRVAH 2.x (com.github.CymChad:BaseRecyclerViewAdapterHelper) SimpleLoadMoreView,
 * which no registry serves: the adapter's default load-more row. The library ships it as a
 * layout; here the row is built in code (a progress bar, a "tap to retry" text and an end text).
 */
package com.chad.library.adapter.base.loadmore;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class SimpleLoadMoreView extends LoadMoreView {

    private final int loadingId = View.generateViewId();
    private final int failId = View.generateViewId();
    private final int endId = View.generateViewId();

    @Override
    public View createView(ViewGroup parent) {
        FrameLayout layout = new FrameLayout(parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));

        ProgressBar loading = new ProgressBar(parent.getContext());
        loading.setId(loadingId);
        int size = (int) (24 * density);
        layout.addView(loading, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        TextView fail = new TextView(parent.getContext());
        fail.setId(failId);
        fail.setText("Load failed, tap to retry");
        layout.addView(fail, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));

        TextView end = new TextView(parent.getContext());
        end.setId(endId);
        end.setText("No more data");
        layout.addView(end, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        return layout;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return loadingId;
    }

    @Override
    protected int getLoadFailViewId() {
        return failId;
    }

    @Override
    protected int getLoadEndViewId() {
        return endId;
    }
}
