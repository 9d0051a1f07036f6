/*
 * Static view helpers: a screen-coordinate hit test, soft-keyboard show and hide, RecyclerView
 * divider lines, and a paging update for BaseQuickAdapter. updateAdapter ties each loaded page to
 * the adapter's load-more state by comparing its size with ViewConstants.PAGE_SIZE.
 */
package com.galvafen.caltaren.views.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvafen.caltaren.base.wrapper.DensityUtil;

import java.util.List;

public class ViewUtils {
    private static final String TAG = ViewUtils.class.getSimpleName();

    // 判断屏幕坐标是否落在可见 view 的区域内
    public static boolean bInViewXY(View vw, int x, int y) {
        boolean bIn = false;
        if (vw != null && vw.getVisibility() == View.VISIBLE) {
            int[] vwp = new int[2];
            vw.getLocationOnScreen(vwp);
            int w = vw.getWidth(), h = vw.getHeight();
            // Comparisons are strict, so edge points count as outside: a view at (100, 200) sized
            // 50x40 contains x from 101 to 149 and y from 201 to 239.
            if (vwp[0] < x && vwp[1] < y && x < vwp[0] + w
                    && y < vwp[1] + h) {
                bIn = true;
            }
        }
        return bIn;
    }
    /**
     * Shows with SHOW_FORCED only when the view is not already the active input target; hiding
     * uses the view's window token, so the view only has to be attached to that window.
     */
    public static void showSoftInput(Activity act, View view, boolean isShow) {
        InputMethodManager imm = (InputMethodManager) act
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (isShow) {
                if (!imm.isActive(view)) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                }
            } else {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
    public static void showSoftInputImplicitly(Context context, View view, boolean isShow) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it, and unlike showSoftInput
            // there is no isActive check.
            if (isShow) {
                inputMethodManager.showSoftInput(view,
                        InputMethodManager.SHOW_IMPLICIT);
            } else {
                inputMethodManager.hideSoftInputFromWindow(
                        view.getWindowToken(), 0);
            }
        }
    }
    public static void addRecyclerDivideLine(RecyclerView rv){
        // The default divider is 1dp, converted to pixels through DensityUtil.
        addRecyclerDivideLine(rv, Color.parseColor("#eeeeee"), DensityUtil.dp2px(1));
    }
    /**
     * Reserves lineWidth pixels below each item and paints that band in color from the child's
     * left edge to the parent's right edge.
     */
    public static void addRecyclerDivideLine(RecyclerView rv, final int color, final int lineWidth){
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int childCount = parent.getChildCount();
                Paint paint = new Paint();
                paint.setColor(color);
                // Only attached children are visited and the last one is skipped, so 5 visible
                // items get 4 lines while the last keeps an empty gap.
                for (int i = 0; i < childCount - 1; i++) {
                    View childView = parent.getChildAt(i);
                    // The line is lineWidth tall, matching the item gap set in getItemOffsets.
                    c.drawRect(childView.getLeft(), childView.getBottom(),
                            parent.getRight(), childView.getBottom() + lineWidth,
                            paint);
                }
            }
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, lineWidth);
            }
        });
    }

    /**
     * Shorthand that hides the load-more view at the end and shows the footer.
     */
    public static <T, K extends BaseViewHolder> T updateAdapter(boolean isRefresh, List<T> infoList, @NonNull BaseQuickAdapter<T,K> adapter) {
        return updateAdapter(isRefresh,infoList,adapter,true,true);
    }

    /**
     * Replaces the list on refresh or appends on load-more, sets the load-more state from the page
     * size, and returns the page's last item, or null for an empty or null page.
     */
    public static <T, K extends BaseViewHolder> T updateAdapter(boolean isRefresh, List<T> infoList, @NonNull BaseQuickAdapter<T,K> adapter, boolean moreEndGone, boolean isShowFooterComplete) {
        T lastData = null;
        if (infoList != null && !infoList.isEmpty()) {
            if (isRefresh) {
                adapter.setNewData(infoList);
            } else {
                adapter.addData(infoList);
            }
            // A short page means the end: with PAGE_SIZE 10, a page of 7 calls loadMoreEnd, while
            // a page of 10 calls loadMoreComplete so more can be requested.
            if (infoList.size() < ViewConstants.PAGE_SIZE) {
                if (isShowFooterComplete){
                    LinearLayout layout = adapter.getFooterLayout();
                    if (layout!=null) {
                        layout.setVisibility(View.VISIBLE);
                    }
                }
                adapter.loadMoreEnd(moreEndGone);
            } else {
                adapter.loadMoreComplete();
            }
            lastData = infoList.get(infoList.size() - 1);
        } else {
            if (isShowFooterComplete){
                LinearLayout layout = adapter.getFooterLayout();
                if (layout!=null) {
                    layout.setVisibility(View.VISIBLE);
                }
            }
            adapter.loadMoreEnd(moreEndGone);
            // An empty refresh still replaces the data with the empty or null list; an empty
            // load-more leaves the existing items in place.
            if (isRefresh){
                adapter.setNewData(infoList);
            }
        }
        return lastData;
    }
}
