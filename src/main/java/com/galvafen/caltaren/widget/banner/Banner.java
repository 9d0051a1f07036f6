/*
 * Shows a list of image items as pages of a ViewPager that fills the frame. setImages and
 * setImageLoader only store their input, and start() needs the loader set: it builds one view per
 * item up front, installs a fresh adapter over those views, moves to the chosen page and schedules
 * auto play. The adapter and the auto play task both read the same imageViews list, so it changes
 * only in start(). Auto play is one Runnable posted on a main-looper Handler that turns one page
 * and posts itself again.
 */
package com.galvafen.caltaren.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvafen.caltaren.widget.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of images in a ViewPager. Set the images and the loader, then start(); each page view
 * comes from the loader's createImageView and is filled by displayImage. With auto play on, the
 * pages turn every delay and wrap from the last back to the first.
 */
public class Banner extends FrameLayout {

    private static final int DEFAULT_DELAY_TIME = 2000;

    private final ViewPager viewPager;
    private final List<Object> imageUrls = new ArrayList<>();
    private final List<View> imageViews = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    @SuppressWarnings("rawtypes")
    private ImageLoaderInterface imageLoader;
    private boolean isAutoPlay = true;
    private int delayTime = DEFAULT_DELAY_TIME;
    private int currentItem;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    /**
     * Turns to the next page, wrapping to the first: with 3 pages, page 2 goes to (2 + 1) % 3 = 0.
     * With one page or none, or with auto play off, it does not post itself again, so only
     * startAutoPlay restarts the cycle.
     */
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = imageViews.size();
            if (count > 1 && isAutoPlay) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The elements are copied into the banner's own list, so later changes to the caller's list
     * show only after another setImages and start(). A null list leaves the banner empty.
     */
    public Banner setImages(List<?> imageUrls) {
        this.imageUrls.clear();
        if (imageUrls != null) {
            this.imageUrls.addAll(imageUrls);
        }
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * The page shown first by start(), or at once when already started.
     */
    public Banner setCurrentItem(int item) {
        this.currentItem = item;
        // Only start() sets an adapter, so before it the value is just stored for start() to use.
        if (viewPager.getAdapter() != null) {
            viewPager.setCurrentItem(item, false);
        }
        return this;
    }

    /**
     * The listener gets the pager's page events; positions are page indexes from 0.
     */
    public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        // The old listener is removed first, so at most one listener set through this method is
        // attached to the pager.
        if (this.onPageChangeListener != null) {
            viewPager.removeOnPageChangeListener(this.onPageChangeListener);
        }
        this.onPageChangeListener = onPageChangeListener;
        if (onPageChangeListener != null) {
            viewPager.addOnPageChangeListener(onPageChangeListener);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public Banner start() {
        stopAutoPlay();
        imageViews.clear();
        for (Object url : imageUrls) {
            // All views are created and loaded here, one per item, and kept for the banner's life;
            // the adapter never creates views itself.
            View view = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), url, view);
            imageViews.add(view);
        }
        viewPager.setAdapter(new BannerPagerAdapter());
        // A negative or too-large index falls back to page 0, e.g. currentItem 5 with 3 images
        // shows page 0.
        int item = currentItem >= 0 && currentItem < imageViews.size() ? currentItem : 0;
        viewPager.setCurrentItem(item, false);
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        // Removing the pending task first keeps at most one post in the queue, so repeated calls
        // restart the delay instead of adding a second timer that would turn pages twice as often.
        handler.removeCallbacks(autoPlayTask);
        if (isAutoPlay) {
            handler.postDelayed(autoPlayTask, delayTime);
        }
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
    }

    /**
     * Stops the auto play; call it when the banner is no longer used.
     */
    public void releaseBanner() {
        // Clears every callback and message on this handler, the auto play task included; a later
        // startAutoPlay or start() schedules it again.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The page object is the view itself, which is why isViewFromObject compares them directly.
     */
    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = imageViews.get(position);
            // A view can still sit in an old container, for example after start() is called again,
            // and addView fails for a child that already has a parent.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view leaves the pager but stays in imageViews, so instantiateItem can add it
            // back later.
            container.removeView((View) object);
        }
    }
}
