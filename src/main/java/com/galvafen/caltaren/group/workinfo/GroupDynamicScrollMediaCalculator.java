/*
 * Picks which video in a RecyclerView list should auto-play, and pauses the rest. The constructor
 * registers three listeners: a first-layout probe that starts the top child's player, a detach
 * hook that turns auto-play off, and a scroll listener that calls playVideo each time scrolling
 * goes idle. playVideo collects the players that are more than half visible and passes the topmost
 * one to postVideoPlayer, which queues a delayed PlayRunnable. The runnable re-checks the player's
 * centre against rangeTop and rangeBottom, then pauses everything, starts that player and records
 * it in GroupWrapper.
 */
package com.galvafen.caltaren.group.workinfo;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.dynamic.media.MediaPlayerView;
import com.galvafen.caltaren.group.GroupWrapper;

import java.util.TreeMap;

/**
 * 帖子视频宫格计算器
 */

public class GroupDynamicScrollMediaCalculator {
    /**
     * 在屏幕可视区域内播放的比例,如：0.5代表可视区域内必须>播放器高度的一半才可以播放
     */
    public static final float DEFAULT_VISIBLE_PLAY_RATIO = 0.5f;

    /**
     * The single pending play task; postVideoPlayer cancels and replaces it, so at most one
     * delayed start is queued.
     */
    private PlayRunnable runnable;
    /**
     * Keyed by child index, so every qualifying player of one pass is kept in layout order.
     */
    private TreeMap<Integer/*child index*/, MediaPlayerView> visiblePlayerViewMap = new TreeMap<>();
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds this
     * calculator.
     */
    private Handler playHandler = new Handler();

    private final RecyclerView recycleView;
    private boolean isFirstPlay = true;
    private int screenWidth;
    private int screenHeight;
    private int rangeTop;
    private int rangeBottom;
    private int visibleCount;
    private final int mediaPlayId;
    private int playerHeight;

    public GroupDynamicScrollMediaCalculator(Activity activity, @NonNull RecyclerView recyclerView, int mediaPlayId) {
        this.screenWidth = DensityUtil.getScreenWidth(activity);
        this.screenHeight = DensityUtil.getScreenHeight(activity);
        this.mediaPlayId = mediaPlayId;
        // playerHeight is taken as the screen width, and the play band extends that far either
        // side of screen mid-height; e.g. a 1080x1920 screen gives rangeTop 960 - 1080 = -120 and
        // rangeBottom 960 + 1080 = 2040.
        playerHeight = screenWidth;
        rangeTop = screenHeight / 2 - playerHeight;
        rangeBottom = screenHeight / 2 + playerHeight;
        this.recycleView = recyclerView;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The scroll listener below needs findFirst/LastVisibleItemPosition, so any other manager
        // is rejected.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new IllegalArgumentException("use this helper must use LinearLayoutManager");
        }
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

        //当列表初始化第一次时做一次视频播放试探
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            View v = layoutManager.getChildAt(0);
            // The listener is never removed, so isFirstPlay limits it to the first layout that has
            // a child; later layouts return here.
            if (v == null || !isFirstPlay) {
                return;
            }
            isFirstPlay = false;
            View view = v.findViewById(mediaPlayId);
            if (view instanceof MediaPlayerView) {
                ((MediaPlayerView) view).autoPlay(true);
                GroupWrapper.getInstance().setTempVideoMediaPlayerView((MediaPlayerView) view);
            }
        });

        //view子类移出事件，以便于释放视频资源
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Turning auto-play off on detach keeps a recycled row's player from running once
                // it leaves the list.
                View mediaPlayer = view.findViewById(mediaPlayId);
                if (mediaPlayer instanceof MediaPlayerView) {
                    ((MediaPlayerView) mediaPlayer).autoPlay(false);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisibleItem, lastVisibleItem;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                visibleCount = (visibleCount == 0) ? 1 : visibleCount;
                scrollStateChanged(newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                visibleCount = lastVisibleItem - firstVisibleItem;
            }
        });
    }

    public void scrollStateChanged(int newState) {
        // Only the idle state starts a new selection; dragging and settling leave the players as
        // they are.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE://完美停止
                playVideo();
                break;
            default:
                break;
        }
    }

    /**
     * Besides the attached children, the player last recorded in GroupWrapper is told to stop
     * auto-playing, since it may no longer be attached.
     */
    public void pauseAllVideo() {
        pauseAllVideo(false);

        MediaPlayerView tempPlayerView = GroupWrapper.getInstance().getTempVideoMediaPlayerView();
        if (tempPlayerView != null) {
            tempPlayerView.autoPlay(false);
        }
    }

    /**
     * If isStop is true this stops every attached child's video player, otherwise it pauses it.
     * Children without the id view are skipped, and non-video media is left alone.
     */
    public void pauseAllVideo(boolean isStop) {
        RecyclerView.LayoutManager layoutManager = recycleView.getLayoutManager();
        if (layoutManager == null) return;
        visiblePlayerViewMap.clear();
        View view, v;
        MediaPlayerView player;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            view = layoutManager.getChildAt(i);
            if (view == null) continue;
            v = view.findViewById(mediaPlayId);

            if (v == null) continue;//为空说明没有支持播放的或者不在范围内
            if (!(v instanceof MediaPlayerView))
                throw new IllegalStateException("this is must media player view");

            player = (MediaPlayerView) v;
            if (player.isVideo()) {
                if (isStop) {
                    player.getPlayerView().stopPlay();
                } else {
                    player.getPlayerView().pause();
                }
            }
        }
    }

    public void playVideo() {
        RecyclerView.LayoutManager layoutManager = recycleView.getLayoutManager();
        if (layoutManager == null) return;
        MediaPlayerView videoView = null;
        visiblePlayerViewMap.clear();
        View view, v;
        MediaPlayerView player;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            view = layoutManager.getChildAt(i);
            if (view == null) continue;
            v = view.findViewById(mediaPlayId);

            if (v == null) continue;//为空说明没有支持播放的或者不在范围内
            if (!(v instanceof MediaPlayerView))
                throw new IllegalStateException("this is must media player view");

            player = (MediaPlayerView) v;
            if (!player.isVideo()) continue;

            Rect rect = new Rect();
            player.getLocalVisibleRect(rect);
            int height = player.getHeight();
            // getLocalVisibleRect gives the visible part in the player's own coordinates; an edge
            // below zero or beyond screen height makes the player ineligible, so it is paused.
            if (rect.top < 0 || rect.bottom < 0 || rect.top > screenHeight || rect.bottom > screenHeight) {
                player.getPlayerView().pause();
                continue;
            }
            int visibleHeight = rect.bottom - rect.top;
            // Strictly more than half must show: for a 600 px player, 320 visible px qualifies but
            // exactly 300 does not.
            if (visibleHeight > height * DEFAULT_VISIBLE_PLAY_RATIO) {
                visiblePlayerViewMap.put(i, player);
                player.setMute(false);
            } else {
                player.getPlayerView().pause();
            }
        }
        if (visiblePlayerViewMap.size() > 0) {
            // The lowest child index is the topmost qualifying child on screen.
            videoView = visiblePlayerViewMap.firstEntry().getValue();
            if (!videoView.isVideoPlaying()) {

            }
        }
        if (videoView != null) {
            // Only the topmost candidate is scheduled; the others were unmuted above but are not
            // started here.
            postVideoPlayer(videoView);
        }
    }

    /**
     * Any queued task is cancelled first. If that task targeted this same player and it is already
     * playing, nothing is re-posted; otherwise a new task runs 400 ms later, so idle states that
     * come close together lead to a single start.
     */
    private void postVideoPlayer(@NonNull MediaPlayerView videoView) {
        if (runnable != null) {
            MediaPlayerView tmpPlayer = runnable.videoView;
            playHandler.removeCallbacks(runnable);
            runnable = null;
            if (tmpPlayer == videoView && tmpPlayer.isVideoPlaying()) return;
        }
        runnable = new PlayRunnable(videoView);
        playHandler.postDelayed(runnable, 400);
    }

    /**
     * Runs on playHandler after the delay, and checks the position again because the list may have
     * moved in the meantime.
     */
    private class PlayRunnable implements Runnable {
        MediaPlayerView videoView;

        public PlayRunnable(MediaPlayerView videoView) {
            this.videoView = videoView;
        }

        @Override
        public void run() {
            if (videoView != null) {
                int[] location = new int[2];
                videoView.getLocationOnScreen(location);
                int centerHeight = videoView.getHeight() / 2;
                boolean isInCenter;

                // 看视图中心点是否处在 rangeTop 与 rangeBottom 的范围内
                int rangePosition = location[1] + centerHeight;
                // The bounds are inclusive. With the 1920 px example, a 600 px player at screen y
                // 700 has its centre at 1000, which lies inside -120..2040.
                isInCenter = rangePosition >= rangeTop && rangePosition <= rangeBottom;

                if (isInCenter && GroupWrapper.getInstance().groupDynamicCanVisible()) {
                    // Everything is paused first, including the previous GroupWrapper player, so
                    // after this start the chosen player is the only one running.
                    pauseAllVideo();
                    videoView.autoPlay(true);
                    GroupWrapper.getInstance().setTempVideoMediaPlayerView(videoView);
                }
            }
        }
    }
}
