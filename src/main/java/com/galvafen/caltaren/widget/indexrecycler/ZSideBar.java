/*
 * Draws a vertical letter index beside a RecyclerView and scrolls the list when the user touches
 * it. setupWithRecycler requires an IndexBaseAdapter, builds indexMap from it, and rebuilds it on
 * every adapter change. indexMap maps the first content position of each run of equal index
 * strings to that string. onDraw lays the entries out in equal rows and stores the row height and
 * top offset, and dispatchTouchEvent reuses them to turn a touch y into a row, so a draw must
 * happen before touches map correctly. An ISideBarResourceProvider, if set, supplies the normal
 * and touched colors and backgrounds. The touched row's letter also goes to an
 * OnTouchingLetterChangedListener and is shown in a tip TextView while touched, when these are set.
 */
package com.galvafen.caltaren.widget.indexrecycler;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ZSideBar extends View {

    private RecyclerView recyclerView;
    /**
     * Ordered by Integer key, because SimpleArrayMap keeps keys sorted by hash and an Integer's
     * hash is its value, so keyAt(i) is the start position of the i-th row.
     */
    private SimpleArrayMap<Integer, String> indexMap = new SimpleArrayMap<>();
    private Paint paint;
    /**
     * Row height in px, computed in onDraw and used with offsetY to map a touch y to a row.
     */
    private int singleHeight;
    /**
     * -1 when nothing is selected; it is set on touch and reset on ACTION_UP.
     */
    private int choose = -1; //选中

    private int offsetY;

    private ISideBarResourceProvider sideBarResourceProvider;

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    /**
     * Shows the touched letter while a finger is on the bar.
     */
    private TextView textView;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public ZSideBar(Context context) {
        this(context, null);
    }

    public ZSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup parent = (ViewGroup) getParent();
        // The selected letter is also drawn enlarged at a negative x, outside this view's bounds,
        // so the parent must stop clipping children for it to show.
        parent.setClipChildren(false);
    }

    public void setSideBarResourceProvider(ISideBarResourceProvider sideBarResourceProvider) {
        this.sideBarResourceProvider = sideBarResourceProvider;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * Must be called after the adapter is set, or it throws. Every adapter notification, of any
     * kind, rebuilds the whole index.
     */
    public void setupWithRecycler(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        RecyclerView.Adapter rvAdapter = recyclerView.getAdapter();
        if (rvAdapter == null) {
            throw new IllegalArgumentException("recyclerView do not set adapter");
        }
        if (! (rvAdapter instanceof IndexBaseAdapter)) {
            throw new IllegalArgumentException("recyclerView adapter not implement IndexAdapter");
        }

        IndexBaseAdapter adapter = (IndexBaseAdapter) rvAdapter;

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                initIndex(adapter);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                initIndex(adapter);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                initIndex(adapter);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                initIndex(adapter);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                initIndex(adapter);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                initIndex(adapter);
            }
        });

        initIndex(adapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldChoose = choose;
        // Computed before the switch for every action. Example: offsetY 60, singleHeight 48 and y
        // 170 give (170-60)/48 = 2, the third row; touches above or below the rows give an index
        // outside 0..size-1 and are ignored.
        int index = (int) ((y - offsetY) / singleHeight);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sideBarResourceProvider != null) {
                    // -1 means the provider has no value, and a color takes precedence over a
                    // resource.
                    if (sideBarResourceProvider.normalBackgroundColor() != - 1) {
                        setBackgroundColor(sideBarResourceProvider.normalBackgroundColor());
                    } else if (sideBarResourceProvider.normalBackgroundResource() != - 1) {
                        setBackgroundResource(sideBarResourceProvider.normalBackgroundResource());
                    }
                }
                choose = -1;
                if (textView != null) {
                    textView.setVisibility(INVISIBLE);
                }
                invalidate();
                break;
            default:
                if (sideBarResourceProvider != null) {
                    if (sideBarResourceProvider.touchBackgroundColor() != - 1) {
                        setBackgroundColor(sideBarResourceProvider.touchBackgroundColor());
                    } else if (sideBarResourceProvider.touchBackgroundResource() != - 1) {
                        setBackgroundResource(sideBarResourceProvider.touchBackgroundResource());
                    }
                }
                // Scrolling only when the row changes avoids repeated scrollToPosition calls while
                // the finger moves within one row.
                if (oldChoose != index) {
                    if (index >= 0 && index < indexMap.size()) {
                        int position = indexMap.keyAt(index);
                        recyclerView.getLayoutManager().scrollToPosition(position);
                        String letter = indexMap.valueAt(index);
                        if (onTouchingLetterChangedListener != null) {
                            onTouchingLetterChangedListener.onTouchingLetterChanged(letter);
                        }
                        if (textView != null) {
                            textView.setText(letter);
                            textView.setVisibility(VISIBLE);
                        }
                        choose = index;
                        invalidate();
                    }
                }
                break;
        }
        // Consuming every event keeps the whole gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexMap.isEmpty()) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        // Example: height 600 with 10 entries gives 60, which is capped at 24dp (48 px at density
        // 2), so rows are 48 px and offsetY = (600-480)/2 = 60, centering the column.
        singleHeight = height / indexMap.size();

        int textSize = dip2px(12f);
        int maxSize = dip2px(24f);
        singleHeight = singleHeight > maxSize ? maxSize : singleHeight;
        offsetY = (height - singleHeight * indexMap.size()) / 2;
        for (int i = 0; i < indexMap.size(); i++) {
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setFakeBoldText(false);
            int colorId;
            if (i == choose) {
                colorId = sideBarResourceProvider != null ? sideBarResourceProvider.touchTextColor() : Color.BLACK;
            } else {
                colorId = sideBarResourceProvider != null ? sideBarResourceProvider.normalTextColor() : Color.BLACK;
            }
            paint.setColor(colorId);
            float xPos = width / 2 - paint.measureText(indexMap.get(indexMap.keyAt(i))) / 2;
            // Baseline at the middle of row i, e.g. 60 + 48*2.5 = 180 for row 2.
            float yPos = offsetY + singleHeight * (i + 0.5f);
            if (i == choose) {
                paint.setFakeBoldText(true);
                paint.setTextSize(maxSize);
                // The selected entry is drawn a second time, bold at the 24dp size, 56dp to the
                // left of this view.
                canvas.drawText(indexMap.get(indexMap.keyAt(i)), dip2px(-56), yPos, paint);
                paint.setTextSize(textSize);
            }
            canvas.drawText(indexMap.get(indexMap.keyAt(i)), xPos, yPos, paint);
        }
    }

    private void initIndex(@NonNull IndexBaseAdapter adapter) {
        indexMap.clear();
        // An entry is added at position 0 and wherever an item's index differs from the previous
        // item's, e.g. indexes A, A, B, C, C give {0: A, 2: B, 4: C}. Null items are skipped, and
        // an item that follows a null one is not added.
        for (int i = 0; i < adapter.getContentItemCount(); i++) {
            Indexable item = adapter.getContentItem(i);
            if (item != null) {
                if (i == 0) {
                    indexMap.put(i, item.getIndex());
                } else {
                    Indexable preItem = adapter.getContentItem(i - 1);
                    if (preItem != null && (! preItem.getIndex().equals(item.getIndex()))) {
                        indexMap.put(i, item.getIndex());
                    }
                }
            }

        }
        invalidate();
    }

    private static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // The +0.5 rounds to the nearest px using the system density: 12dp at density 3 gives
        // 36.5, which truncates to 36.
        return (int) (dpValue * scale + 0.5f);
    }


}
