/*
 * Item decoration that gives the first item of each header group room for its header, draws the
 * headers above their groups, and keeps the header of the top group stuck to the top of the list
 * until the next group's header pushes it up. Headers come from the adapter and are cached per
 * header id; a negative header id means the item has no header. Made for vertical lists.
 */
package com.galvafen.caltaren.widget.indexrecycler.dependon;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Works with any adapter that supplies a content item count, header ids and header view holders.
 * Header views are reused by id, so after the data changes invalidateHeaders must be called or the
 * old headers are still drawn.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter adapter;
    private final HeaderProvider headerProvider;
    private final OrientationProvider orientationProvider;

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
        this.headerProvider = new HeaderViewCache(adapter);
        this.orientationProvider = new LinearLayoutOrientationProvider();
    }

    /**
     * Drops the cached header views, so they are made again from the current data.
     */
    public void invalidateHeaders() {
        headerProvider.invalidate();
    }

    /**
     * Positions outside the content count, e.g. extra rows the adapter appends after its content,
     * never get a header.
     */
    private boolean hasHeader(int position) {
        return position >= 0 && position < adapter.getContentItemCount() && adapter.getHeaderId(position) >= 0;
    }

    /**
     * True when the item starts a header group: it has a header and the item before it (after it
     * in a reversed layout) is in another group.
     */
    private boolean hasNewHeader(RecyclerView parent, int position) {
        if (!hasHeader(position)) {
            return false;
        }
        boolean reverse = orientationProvider.isReverseLayout(parent);
        // In a reversed layout the item above on screen has the next position: position 4 is
        // compared with 5 instead of 3.
        int previous = position + (reverse ? 1 : -1);
        // The first item (the last in a reversed layout) always starts a group when it has a
        // header.
        if (previous < 0 || previous >= adapter.getContentItemCount()) {
            return true;
        }
        return adapter.getHeaderId(position) != adapter.getHeaderId(previous);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Items that are being removed have no adapter position and get no room.
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && hasNewHeader(parent, position)) {
            View header = headerProvider.getHeader(parent, position);
            // The top inset equals the header's measured height, making the gap above the item
            // that onDrawOver paints the header into.
            outRect.top = header.getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int childCount = parent.getChildCount();
        if (childCount <= 0 || adapter.getContentItemCount() <= 0) {
            return;
        }
        int left = parent.getPaddingLeft();
        int stickyTop = parent.getPaddingTop();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !hasHeader(position)) {
                continue;
            }
            // The topmost visible child always gets a header, even in the middle of its group;
            // this is the sticky header.
            boolean first = i == 0;
            if (!first && !hasNewHeader(parent, position)) {
                continue;
            }
            View header = headerProvider.getHeader(parent, position);
            // The normal place is just above the child, inside the gap made by getItemOffsets.
            int top = child.getTop() - header.getHeight();
            if (first) {
                // the top group's header sticks, and is pushed up by the next group's header
                top = Math.max(stickyTop, top);
                // Looks for the nearest later child that begins a different group; only that one
                // can push the sticky header, hence the break.
                for (int j = 1; j < childCount; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && hasNewHeader(parent, nextPosition)
                            && adapter.getHeaderId(nextPosition) != adapter.getHeaderId(position)) {
                        View nextHeader = headerProvider.getHeader(parent, nextPosition);
                        int nextTop = next.getTop() - nextHeader.getHeight();
                        // Example: header height 40, stickyTop 0, next group's header top at 25;
                        // 25 < 0 + 40, so top becomes 25 - 40 = -15 and the sticky header slides
                        // 15 px up.
                        if (nextTop < top + header.getHeight()) {
                            top = nextTop - header.getHeight();
                        }
                        break;
                    }
                }
            }
            // The header is not part of the view tree, so it is drawn by moving the canvas to its
            // place; save and restore leave the canvas as it was for the next header.
            canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Header views by header id, measured to the list's width.
     */
    @SuppressWarnings("unchecked")
    private static class HeaderViewCache implements HeaderProvider {
        private final StickyRecyclerHeadersAdapter adapter;
        private final LongSparseArray<View> headerViews = new LongSparseArray<>();

        HeaderViewCache(StickyRecyclerHeadersAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getHeader(RecyclerView parent, int position) {
            long headerId = adapter.getHeaderId(position);
            // The view for an id is bound with the position of the first item that asked for it;
            // other items of the same group reuse it without binding again.
            View header = headerViews.get(headerId);
            if (header == null) {
                RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
                adapter.onBindHeaderViewHolder(holder, position);
                header = holder.itemView;
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // Width is the list width less its horizontal padding; height is unspecified, so a
                // wrap-content header gets its natural height.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
                int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                        parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
                int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                        parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
                header.measure(childWidth, childHeight);
                // Laid out at the origin because onDrawOver supplies the position through the
                // canvas.
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
                headerViews.put(headerId, header);
            }
            return header;
        }

        @Override
        public void invalidate() {
            headerViews.clear();
        }
    }

    private static class LinearLayoutOrientationProvider implements OrientationProvider {

        @Override
        public int getOrientation(RecyclerView recyclerView) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // A layout manager that is not a LinearLayoutManager counts as vertical.
            return layoutManager instanceof LinearLayoutManager
                    ? ((LinearLayoutManager) layoutManager).getOrientation() : LinearLayoutManager.VERTICAL;
        }

        @Override
        public boolean isReverseLayout(RecyclerView recyclerView) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // A layout manager that is not a LinearLayoutManager counts as not reversed.
            return layoutManager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) layoutManager).getReverseLayout();
        }
    }
}
