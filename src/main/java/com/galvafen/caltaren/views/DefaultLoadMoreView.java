package com.galvafen.caltaren.views;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * The app's load-more row: a spinner while loading, "tap to retry" after a failure and an end
 * line when there is no more data.
 */
public class DefaultLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
