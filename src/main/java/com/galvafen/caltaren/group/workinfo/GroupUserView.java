/*
 * Draws a row of overlapping circular avatars for a list of users. The first measure works out how
 * many fit, trims the user list to that number, and builds one ImageView and one Rect per slot.
 * onLayout places the views in reverse slot order, and a one-shot global-layout listener then
 * loads each photo with Glide. userInfos, itemSize and itemPadding must be set before the first
 * measure.
 */
package com.galvafen.caltaren.group.workinfo;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.SimpleUserInfo;
import com.galvafen.caltaren.group.R;
import com.galvafen.caltaren.views.GlideApp;
import com.galvafen.caltaren.views.GlideCircularTransform;

import java.util.ArrayList;
import java.util.List;

public class GroupUserView extends FrameLayout {

    public GroupUserView(Context context) {
        this(context, null);
    }

    public GroupUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private List<SimpleUserInfo> userInfos;
    private int itemSize;
    private int itemPadding;
    private List<ImageView> views = new ArrayList<>();
    private List<Rect> rects = new ArrayList<>();
    private int count;
    private int width;
    private int height;

    private void init() {
        // Photos load only after the first layout, once onMeasure has created the views and
        // trimmed userInfos to the same count.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean hasInvoke;

            @Override
            public void onGlobalLayout() {
                if (!hasInvoke) {
                    hasInvoke = true;
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    for (int i = 0; i < views.size(); i++) {
                        ImageView imageView = views.get(i);
                        // View i gets user count-i-1, the same index onLayout uses for its rect,
                        // so user j lands in slot j and user 0 sits at the left.
                        SimpleUserInfo userInfo = userInfos.get(views.size() - i - 1);
                        GlideApp.with(getContext())
                                .load(userInfo.getLocalPhoto())
                                .transform(new GlideCircularTransform(DensityUtil.dp2px(2), RWrapper.getColor(R.color.white)))
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(imageView);
                    }
                }
            }
        });
    }

    public void setUserInfos(List<SimpleUserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    public void setItemPadding(int itemPadding) {
        this.itemPadding = itemPadding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once a width is recorded, later passes reuse it and keep the existing children, so user
        // lists or sizes set afterwards are not applied.
        if (width != 0) {
            setMeasuredDimension(width, height);
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
            height = Math.max(height, itemSize);

            if (userInfos == null) {
                throw new IllegalArgumentException("you must set userinfos");
            }
            views.clear();
            removeAllViews();
            rects.clear();
            // Slots step by itemSize - itemPadding, so neighbours overlap by itemPadding. E.g.
            // width 300, itemSize 60 and itemPadding 20 give (300-20)/40 = 7 slots at x 0, 40,
            // ..., 240, and the last one ends at 300.
            count = (int) ((width - itemPadding) * 1f / (itemSize - itemPadding));
            count = Math.min(count, userInfos.size());
            if (count > 0) {
                // Trimming keeps the list length equal to the number of views, which the reversed
                // indexing in the Glide loop relies on.
                userInfos = userInfos.subList(0, count);
                int start = 0;
                for (int i = 0; i < count; i++) {
                    int startX = start + i * (itemSize - itemPadding);
                    int endX = startX + itemSize;
                    Rect rect = new Rect();
                    rect.set(startX, 0, endX, itemSize);
                    rects.add(rect);
                    ImageView imageView = new ImageView(getContext());
                    FrameLayout.LayoutParams params = new LayoutParams(itemSize, itemSize);
                    addView(imageView, params);
                    views.add(imageView);

                }
            }
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Views are laid out in reverse. The first view added, which is drawn lowest, takes the
        // rightmost slot, and the last view added takes the leftmost, so each avatar is drawn over
        // part of its right neighbour.
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                ImageView imageView = views.get(i);
                Rect rect = rects.get(count - i - 1);
                imageView.layout(rect.left, rect.top, rect.right, rect.bottom);
            }
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }
}
