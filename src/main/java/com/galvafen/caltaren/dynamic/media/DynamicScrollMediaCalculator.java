/*
 * Picks which video in a vertically scrolling list should play on its own, and pauses the rest.
 * The constructor requires a LinearLayoutManager and installs three listeners: a layout listener
 * that auto-plays the first child's player once, a detach listener that pauses players leaving the
 * window, and a scroll listener whose idle state leads to playVideo. playVideo scans the attached
 * children, pauses videos that are not more than half visible, and keeps the rest in a map ordered
 * by child index. It then posts the topmost one through postVideoPlayer with a 400 ms delay. When
 * PlayRunnable runs, it checks the view's centre against rangeTop..rangeBottom and asks
 * DynamicWrapper whether the host page can be seen, and only then pauses everything and resumes
 * that player.
 */
package com.galvafen.caltaren.dynamic.media;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.dynamic.DynamicWrapper;

import java.util.TreeMap;

public class DynamicScrollMediaCalculator {
    public static final int SOURCE_DYNAMIC = 1;
    public static final int SOURCE_DYNAMIC_MINE = 2;
    /**
     * A video must show more than this fraction of its height to be a candidate, e.g. a 600 px
     * player needs more than 300 px visible.
     */
    public static final float DEFAULT_VISIBLE_PLAY_RATIO = 0.5f;
    private final RecyclerView recycleView;
    private final int mediaPlayId;
    private int screenWidth;
    private int screenHeight;
    private int source;
    private int playerHeight;
    private int rangeTop;
    private int rangeBottom;
    private PlayRunnable runnable;
    /**
     * Global layout fires on every layout pass, so this flag limits the first-child auto-play to a
     * single time.
     */
    private boolean isFirstPlay = true;

    private int visibleCount;

    /**
     * Filled and read within one playVideo scan and cleared at its start, so it never carries
     * candidates from an earlier scan.
     */
    private TreeMap<Integer, MediaPlayerView> visiblePlayerViewMap = new TreeMap();

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so delayed play runs on
     * that thread.
     */
    private Handler playHandler = new Handler();

    public DynamicScrollMediaCalculator(Activity activity, @NonNull RecyclerView recycleView, int mediaPlayId, int source) {
        screenWidth = DensityUtil.getScreenWidth(activity);
        screenHeight = DensityUtil.getScreenHeight(activity);
        this.source = source;
        this.mediaPlayId = mediaPlayId;
        playerHeight = screenWidth;
        // The player is taken to be as tall as the screen is wide. For a 1080x1920 screen,
        // rangeTop = 960 - 1080 = -120 and rangeBottom = 960 + 1080 = 2040, so a player's centre
        // must lie within one player height of the screen's middle.
        rangeTop = screenHeight / 2 - playerHeight;
        rangeBottom = screenHeight / 2 + playerHeight;
        this.recycleView = recycleView;
        RecyclerView.LayoutManager layoutManager = recycleView.getLayoutManager();
        // findFirstVisibleItemPosition and findLastVisibleItemPosition below exist only on
        // LinearLayoutManager, so any other manager is rejected up front.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new IllegalArgumentException("use this helper must use LinearLayoutManager");
        }
        final LinearLayoutManager finalLayoutManager = (LinearLayoutManager) layoutManager;
        recycleView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Child 0 is the topmost attached child, so the first layout that holds a player in
            // that slot starts it.
            View view = layoutManager.getChildAt(0);
            if (null != view) {
                View mediaView = view.findViewById(mediaPlayId);
                // The flag is cleared only after a player is found, so layouts with no player in
                // the first child keep the first-play chance open.
                if (mediaView instanceof MediaPlayerView && isFirstPlay) {
                    isFirstPlay = false;
                    ((MediaPlayerView) mediaView).autoPlay(true);
                    // Registering the view lets pauseAllVideo() pause it later, even after it has
                    // left the attached children.
                    DynamicWrapper.getInstance().setTempVideoMediaPlayerView((MediaPlayerView) mediaView);
                }
            }
        });
        recycleView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Fires when a child is scrolled off or recycled, so its player stops instead of
                // playing off screen.
                View mediaView = view.findViewById(mediaPlayId);
                if (mediaView instanceof MediaPlayerView) {
                    ((MediaPlayerView) mediaView).autoPlay(false);
                }
            }
        });
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem, firstVisibleItem;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Forces visibleCount to at least 1.
                visibleCount = visibleCount == 0 ? 1 : visibleCount;
                scrollStateChanged(newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = finalLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = finalLayoutManager.findLastVisibleItemPosition();
                // Computed as the last position minus the first, e.g. positions 3 to 5 give 2.
                visibleCount = lastVisibleItem - firstVisibleItem;
            }
        });
    }

    public void scrollStateChanged(int newState) {
        switch (newState) {
            // Only the idle state triggers selection. Dragging and settling do nothing, so a new
            // video is chosen only once scrolling stops.
            case RecyclerView.SCROLL_STATE_IDLE:
                playVideo();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                break;
        }
    }

    /**
     * Pauses the attached children first, then the registered player, which may no longer be among
     * them.
     */
    public void pauseAllVideo() {
        pauseAllVideo(false);
        MediaPlayerView tempView = DynamicWrapper.getInstance().getTempVideoMediaPlayerView();
        if (null != tempView) {
            tempView.autoPlay(false);
        }
    }

    /**
     * 停止所有播放的video
     */
    public void pauseAllVideo(boolean release) {
        RecyclerView.LayoutManager layoutManager = recycleView.getLayoutManager();
        if (null != layoutManager) {
            visiblePlayerViewMap.clear();
            for (int i = 0; i < layoutManager.getChildCount(); i++) {
                View view = layoutManager.getChildAt(i);
                if (null != view) {
                    View mediaView = view.findViewById(mediaPlayId);
                    if (null != mediaView) {
                        if (!(mediaView instanceof MediaPlayerView)) {
                            // Any child holding a view with mediaPlayId must hold a
                            // MediaPlayerView there, or this throws.
                            throw new IllegalStateException("this is must media player view");
                        }
                        MediaPlayerView videoView = (MediaPlayerView) mediaView;
                        // Image-mode players are skipped. With release set the video is stopped
                        // rather than paused.
                        if (videoView.isVideo()) {
                            if (release) {
                                videoView.getPlayerView().stopPlay();
                            } else {
                                videoView.getPlayerView().pause();
                            }
                        }
                    }
                }
            }
        }
    }


    // 播放可见并且在一定范围内的视频
    public void playVideo() {
        RecyclerView.LayoutManager layoutManager = recycleView.getLayoutManager();
        if (null != layoutManager) {
            MediaPlayerView visibleMinPositionVideo = null;
            visiblePlayerViewMap.clear();
            for (int i = 0; i < layoutManager.getChildCount(); i++) {
                View view = layoutManager.getChildAt(i);
                if (null != view) {
                    View mediaView = view.findViewById(mediaPlayId);
                    if (null != mediaView) {
                        if (!(mediaView instanceof MediaPlayerView)) {
                            throw new IllegalStateException("this is must media player view");
                        }
                        MediaPlayerView videoView = (MediaPlayerView) mediaView;
                        if (videoView.isVideo()) {
                            Rect rect = new Rect();
                            // Fills rect with the visible part of the player in its own
                            // coordinates, so its height is the number of pixels actually on
                            // screen.
                            videoView.getLocalVisibleRect(rect);
                            int height = videoView.getHeight();
                            //说明在屏幕内
                            if (rect.top >= 0 && rect.bottom >= 0 && rect.top <= screenHeight && rect.bottom <= screenHeight) {
                                int visibleHeight = rect.bottom - rect.top;
                                // E.g. a 1080 px player showing 0..600 has 600 > 540 and becomes a
                                // candidate, while one showing 0..500 is paused here.
                                if (visibleHeight > height * DEFAULT_VISIBLE_PLAY_RATIO) {
                                    // Each candidate goes in under its child index, so the map
                                    // keeps every qualifying child in layout order.
                                    visiblePlayerViewMap.put(i, videoView);
                                    // The current mute setting is stored now and applied when
                                    // autoPlay(true) resumes the player.
                                    videoView.setMute(DynamicWrapper.getInstance().isItemVideoMute);
                                } else {
                                    videoView.getPlayerView().pause();
                                }
                            } else {
                                videoView.getPlayerView().pause();
                            }
                        }
                    }
                }
            }
            if (visiblePlayerViewMap.size() > 0) {
                // The lowest child index is the topmost candidate in layout order.
                visibleMinPositionVideo = visiblePlayerViewMap.firstEntry().getValue();
                if (visibleMinPositionVideo.isVideoPlaying()) {
                }
            }
            if (null != visibleMinPositionVideo) {
                // At most one video is scheduled per scan.
                postVideoPlayer(visibleMinPositionVideo);
            }
        }
    }

    /**
     * 延迟400ms播放, 避免播放后立即上下滑动时播放多条视频
     */
    private void postVideoPlayer(@NonNull MediaPlayerView videoView) {
        // A pending play is always cancelled first. If it was for this same view and that view is
        // already playing, nothing is reposted, so repeated idle states do not restart it.
        if (null != runnable) {
            MediaPlayerView tmpPlayer = runnable.videoView;
            playHandler.removeCallbacks(runnable);
            runnable = null;
            if (null != tmpPlayer && tmpPlayer == videoView) {
                if (tmpPlayer.isVideoPlaying()) {
                    return;
                }
            }
        }
        runnable = new PlayRunnable(videoView);
        // Because each call removes the previous callback, only the latest choice survives when
        // scrolls stop in quick succession.
        playHandler.postDelayed(runnable, 400);
    }

    private class PlayRunnable implements Runnable {
        MediaPlayerView videoView;

        public PlayRunnable(MediaPlayerView videoView) {
            this.videoView = videoView;
        }

        @Override
        public void run() {
            if (null != videoView) {
                int[] positionArray = new int[2];
                // getLocationOnScreen gives the top edge in screen pixels, and half the height is
                // added to get the centre. E.g. top 500 and height 1080 give 1040, which lies
                // inside -120..2040.
                videoView.getLocationOnScreen(positionArray);
                int height = videoView.getHeight();
                height = height / 2;
                int position = positionArray[1] + height;
                boolean visible = position >= rangeTop && position <= rangeBottom;
                if (visible) {
                    boolean isVisible = true;
                    // Any other source value leaves isVisible true, so playback then depends only
                    // on the range check.
                    if (source == SOURCE_DYNAMIC) {
                        isVisible = DynamicWrapper.dynamicFragmentCanVisible();
                    } else if (source == SOURCE_DYNAMIC_MINE) {
                        isVisible = DynamicWrapper.mineDynamicFragmentCanVisible();
                        //判定当前频道fragmentList在前台显示单播放
                    }
                    if (isVisible) {
                        // Everything is paused first, so the chosen player ends up the only one
                        // resumed, and it is then registered for later pausing.
                        pauseAllVideo();
                        videoView.autoPlay(true);
                        DynamicWrapper.getInstance().setTempVideoMediaPlayerView(videoView);
                    }
                }
            }
        }
    }
}
