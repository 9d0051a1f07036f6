/*
 * Shows either a single image, a non-autoplaying banner of several images, or a looping video
 * inside one inflated layout. An int mode picks which of the three children is visible. Each play
 * method checks its input, sets the mode, then calls updateMode before loading content, so the
 * right child is already shown when loading starts. playVideo remembers the last path so that
 * playing the same video again skips reloading the source. Touch dispatch turns a down/up pair
 * with little movement into performClick while still passing every event on to the children.
 */
package com.galvafen.caltaren.ugc.player;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.ugc.R;
import com.galvafen.caltaren.views.GlideApp;
import com.galvafen.caltaren.widget.banner.Banner;

import java.util.List;
import java.util.Objects;

/**
 * 图片/视频播放 View
 */
public class UgcMediaPlayerView extends ConstraintLayout {
    private static final String TAG = UgcMediaPlayerView.class.getName();

    /**
     * Mode values compared by updateMode and isVideo; exactly one of them is held in mode at a
     * time.
     */
    private static final int MODE_SINGLE_IMAGE = 0;

    private static final int MODE_SINGLE_VIDEO = 1;
    private static final int MODE_MULTI_IMAGE = 2;

    private int mode = MODE_SINGLE_IMAGE;

    private ImageView imvImage;
    private VideoView videoView;
    /**
     * Last path passed to setVideoPath; it is null until the first playVideo call.
     */
    private String currentPlayVideoPath;
    private final MediaController videoController;

    private Banner banner;

    public UgcMediaPlayerView(Context context) {
        this(context, null);
    }

    public UgcMediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ugc_view_media_player, this);
        imvImage = findViewById(R.id.imv_media_player);
        banner = findViewById(R.id.view_banner);
        videoView = findViewById(R.id.view_video_player);
        videoController = new MediaController(getContext());
        videoView.setMediaController(videoController);
        // Looping is set once the video is prepared, so every video loaded into this view repeats
        // until stopped.
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        // Scaled slop in pixels, used by dispatchTouchEvent to tell a tap from a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    public void playImage(String path) {
        if (TextUtils.isEmpty(path)) {
            // A null or empty path throws before the mode changes, so the current content stays
            // visible.
            throw new NullPointerException("play path not be empty!!!");
        }
        mode = MODE_SINGLE_IMAGE;
        updateMode();

        // PREFER_RGB_565 asks for 2 bytes per pixel instead of 4 for ARGB_8888; the gray
        // placeholder shows until the image loads.
        GlideApp.with(this.getContext())//
                .load(path)//
                .format(DecodeFormat.PREFER_RGB_565)//
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)//
                .placeholder(RWrapper.getDrawable(R.color.gray))
                .into(imvImage);
    }


    public void playImages(List<String> paths, int index) {
        if (paths == null || paths.size() == 0) {
            throw new NullPointerException("play path not be empty!!!");
        }
        // A one-item list goes to playImage and ignores index, e.g. paths of size 1 with index 3
        // still shows paths.get(0).
        if (paths.size() == 1) {
            playImage(paths.get(0));
        } else {
            mode = MODE_MULTI_IMAGE;
            updateMode();
            banner.setImages(paths)
                    .isAutoPlay(false)
                    .setImageLoader(new UgcBannerImageLoader())
                    .setCurrentItem(index).start();

        }
    }


    public void playVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new NullPointerException("play path not be empty!!!");
        }
        mode = MODE_SINGLE_VIDEO;
        updateMode();

        // Objects.equals handles the initial null, so the first call always sets the path; a
        // repeat of the same path only calls start again.
        if (!Objects.equals(currentPlayVideoPath, path)) {
            currentPlayVideoPath = path;
            videoView.setVideoPath(path);
        }
        videoView.start();
        videoView.requestFocus();
    }

    public void release() {
        videoView.stopPlayback();
        banner.releaseBanner();
    }

    /**
     * Reports the last mode chosen, not whether a video is actually playing.
     */
    public boolean isVideo() {
        return mode == MODE_SINGLE_VIDEO;
    }

    public boolean isVideoPlaying() {
        return videoView.isPlaying();
    }

    @NonNull
    public VideoView getVideoView() {
        return videoView;
    }

    private void updateMode() {
        // Each condition matches one mode, so exactly one child is VISIBLE and the other two are
        // GONE.
        imvImage.setVisibility(mode == MODE_SINGLE_IMAGE ? VISIBLE : GONE);
        banner.setVisibility(mode == MODE_MULTI_IMAGE ? VISIBLE : GONE);
        videoView.setVisibility(mode == MODE_SINGLE_VIDEO ? VISIBLE : GONE);
    }

    private float mTouchX;
    private float mTouchY;
    private float mTouchSlop;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // getAction is not masked, so multi-touch pointer actions fall to the default branch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mTouchX = event.getX();
                mTouchY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // 抬起时移动距离小于 touchSlop 视为点击
                float x = event.getX();
                float y = event.getY();
                // Both axes must stay under the slop: with slop 16, down at (100,100) and up at
                // (110,95) gives 10 and 5, a click; up at (120,100) gives 20, no click.
                boolean isSelectPressed = Math.abs(x - mTouchX) < mTouchSlop
                        && Math.abs(y - mTouchY) < mTouchSlop;
                if (isSelectPressed) {
                    performClick();
                }
                break;
            }
            default:
                break;
        }
        // The event is always passed on, so the banner and video controller still receive taps
        // that also trigger performClick.
        return super.dispatchTouchEvent(event);
    }
}
