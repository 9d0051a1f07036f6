/*
 * Snaps the centred item of a RecyclerView into place, using LinearSnapHelper, and reports two
 * things through SnapCallback. When scrolling stops it reports the position of the item nearest
 * the centre. On every scroll-state change it reports whether the list is now idle.
 */
package com.galvafen.caltaren.ugc.edit.photo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 居中对齐的 SnapHelper：停止滑动时报告居中项的位置，滑动状态变化时报告是否静止
 */
public class MyLinearSnapHelper extends LinearSnapHelper {

    public interface SnapCallback {
        void getCenterIndex(int position);

        void onScrollStateChanged(boolean isIdle);
    }

    private SnapCallback callback;

    public void setCallback(SnapCallback callback) {
        this.callback = callback;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        if (recyclerView != null) {
            // A fresh scroll listener is added on each attach to a non-null view.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                    boolean isIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
                    // The callback is read on each event, so it can be set before or after
                    // attaching.
                    if (callback == null) {
                        return;
                    }
                    // Only an idle list reports a centre. findSnapView returns the view that
                    // LinearSnapHelper would centre, and its adapter position is sent before the
                    // idle flag.
                    if (isIdle && rv.getLayoutManager() != null) {
                        View snapView = findSnapView(rv.getLayoutManager());
                        if (snapView != null) {
                            callback.getCenterIndex(rv.getLayoutManager().getPosition(snapView));
                        }
                    }
                    // Dragging and settling are both non-idle, so each of them reports false.
                    callback.onScrollStateChanged(isIdle);
                }
            });
        }
    }
}
