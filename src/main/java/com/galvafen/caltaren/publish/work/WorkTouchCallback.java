/*
 * Lets the user long-press and drag the picked works in WorksAdapter to reorder them, while the
 * ADD tile can neither be dragged nor be dropped onto. ItemTouchHelper asks getMovementFlags which
 * directions an item may move, then calls onMove for each step of the drag. onMove swaps the
 * entries in the adapter's own list, animates the move and reports both positions. Swiping is
 * turned off.
 */
package com.galvafen.caltaren.publish.work;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.galvafen.caltaren.base.interfaces.OnNextAction2;

import java.util.Collections;
import java.util.Objects;

/**
 * Long-press drag to reorder the picked works in WorksAdapter; the ADD tile neither moves nor is
 * moved over. After each step the adapter positions are handed to moveAction (source, dest).
 */
public class WorkTouchCallback extends ItemTouchHelper.Callback {

    private WorksAdapter adapter;
    private OnNextAction2 moveAction;

    public WorkTouchCallback(WorksAdapter adapter, OnNextAction2 moveAction) {
        this.adapter = adapter;
        this.moveAction = moveAction;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The ADD tile gets no drag or swipe flags, so a long press on it starts no drag.
        if (isAdd(viewHolder.getAdapterPosition())) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags;
        // A grid can reorder sideways as well as vertically; any other layout manager only allows
        // up and down.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int source = viewHolder.getAdapterPosition();
        int dest = target.getAdapterPosition();
        // getAdapterPosition gives -1 while a holder is between layouts, so a negative position
        // rejects the step instead of indexing the list with it.
        if (source < 0 || dest < 0 || isAdd(source) || isAdd(dest)) {
            return false;
        }
        // Both positions are exchanged in the list that backs the adapter, so the data and the
        // view stay in step. Dropping the item at 2 onto 1 swaps entries 1 and 2, and moveAction
        // receives (2, 1).
        Collections.swap(adapter.getData(), source, dest);
        adapter.notifyItemMoved(source, dest);
        if (moveAction != null) {
            moveAction.onNext(source, dest);
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    private boolean isAdd(int position) {
        // The bounds check makes any position outside the list count as "not ADD" instead of
        // throwing. Objects.equals also handles null entries.
        return position >= 0 && position < adapter.getData().size()
                && Objects.equals(WorksAdapter.ADD, adapter.getData().get(position));
    }
}
