/*
 * A square media cell that shows either one image, a paged banner of images with a "n/total"
 * counter, or a single video through SimplePlayer. Each entry method sets mode and calls
 * updateMode, which shows exactly the child views for that mode. For video, currentPlayVideoPath
 * stops the same URL from being loaded twice, and release clears it so the next playVideo loads
 * again. The stored mute flag reaches the controller only when playback starts through playVideo
 * or autoPlay.
 */
package com.galvafen.caltaren.dynamic.media;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.dynamic.R;
import com.galvafen.caltaren.ugc.player.PlayConfig;
import com.galvafen.caltaren.ugc.player.SimplePlayControllerView;
import com.galvafen.caltaren.ugc.player.SimplePlayer;
import com.galvafen.caltaren.ugc.player.UgcPlayerView;
import com.galvafen.caltaren.utils.FileUtil;
import com.galvafen.caltaren.views.GlideApp;
import com.galvafen.caltaren.widget.banner.Banner;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class MediaPlayerView extends ConstraintLayout {
    private static final String TAG = MediaPlayerView.class.getName();
    private static final int MODE_SINGLE_IMAGE = 0;
    private static final int MODE_SINGLE_VIDEO = 1;
    private static final int MODE_MULTI_IMAGE = 2;

    private ImageView imvImage;
    private Banner banner;
    private TextView tvImageNum;
    private SimplePlayer simplePlayer;
    private UgcPlayerView playerView;
    private SimplePlayControllerView controllerView;

    /**
     * The URL last handed to playUrl, or null after release or before any video.
     */
    private String currentPlayVideoPath;

    private boolean isMute = false;

    private int mode = MODE_SINGLE_IMAGE;

    public MediaPlayerView(Context context) {
        this(context, null);
    }

    public MediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this layout, so the findViewById lookups below depend on those ids
        // existing in view_media_player.
        inflate(context, R.layout.view_media_player, this);
        imvImage = findViewById(R.id.imv_media_player);
        banner = findViewById(R.id.view_banner);
        simplePlayer = findViewById(R.id.view_video_player);
        playerView = simplePlayer.getPlayerView();
        controllerView = simplePlayer.getControllerView();
        tvImageNum = findViewById(R.id.tv_count);
        // The player is set up once per view, with the app cache path as its cache folder.
        PlayConfig playConfig = new PlayConfig();
        playConfig.cacheFolderPath = FileUtil.getCachePath(getContext());
        simplePlayer.initPlayer(playConfig);
    }

    // 播放图片
    public void playImage(String path, int viewWidth, int viewHeight) {
        // A null or empty path throws NullPointerException.
        if (TextUtils.isEmpty(path)) {
            throw new NullPointerException("play path not be empty!!!");
        }
        // Any running video is stopped and its path cleared before switching to image mode.
        release();
        mode = MODE_SINGLE_IMAGE;
        updateMode();
        // Zero sizes fall back to the screen width, then to a square. E.g. (0, 0) on a 1080 px
        // wide screen loads at 1080x1080, further scaled by the 0.8 size multiplier.
        if (viewWidth == 0) {
            viewWidth = DensityUtil.getScreenWidth(getContext());
        }
        if (viewHeight == 0) {
            viewHeight = viewWidth;
        }
        GlideApp.with(getContext()).load(path).encodeQuality(80).override(viewWidth, viewHeight).sizeMultiplier(0.8f)
                .format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(RWrapper.getDrawable(R.color.gray))
                .into(imvImage);
    }

    public void playImages(List<String> images,int imageWidth, int imageHeight) {
        if (images == null || images.size() == 0) {
            throw new NullPointerException("play path not be empty!!!");
        }
        // A single image goes through playImage, so the banner is only used for two or more
        // images.
        if (images.size() == 1) {
            playImage(images.get(0),imageWidth,imageHeight);
        } else {
            release();
            mode = MODE_MULTI_IMAGE;
            updateMode();
            if (imageWidth == 0) {
                imageWidth = DensityUtil.getScreenWidth(getContext());
            }
            if (imageHeight == 0) {
                imageHeight = imageWidth;
            }
            // The counter starts at the first page. BannerPageChangeListener updates it after
            // that.
            tvImageNum.setText(String.format(Locale.getDefault(), "%d/%d", 1, images.size()));
            banner.setImages(images)
                    .isAutoPlay(false)
                    .setImageLoader(new BannerImageLoader(imageWidth, imageHeight))
                    .start()
                    .setOnPageChangeListener(new BannerPageChangeListener(images.size()));
        }
    }

    public void showVideoThumb(String thumbUrl) {
        // Only switches to video mode and loads the thumbnail. It neither loads nor stops a video,
        // and an empty URL leaves the thumbnail untouched.
        mode = MODE_SINGLE_VIDEO;
        updateMode();
        if (!TextUtils.isEmpty(thumbUrl)) {
            GlideApp.with(getContext()).load(thumbUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(controllerView.getImvThumb());
        }
    }

    // 播放普通视频
    public void playVideo(String path, boolean isPlayAtOnce) {
        if (TextUtils.isEmpty(path)) {
            throw new NullPointerException("play path not be empty!!!");
        }
        mode = MODE_SINGLE_VIDEO;
        updateMode();
        // Objects.equals also handles a null current path. A repeated call with the same path
        // skips playUrl, so the existing playback is kept rather than restarted.
        if (!Objects.equals(currentPlayVideoPath, path)) {
            currentPlayVideoPath = path;
            playerView.playUrl(path, 0, isPlayAtOnce);
            controllerView.setMute(isMute);
        }
        // Resumes even when the path was unchanged, so calling again with true restarts a paused
        // video.
        if (isPlayAtOnce) {
            playerView.resume();
        }
    }

    // 自动播放
    public void autoPlay(boolean isAutoPlay) {
        if (isAutoPlay) {
            // Mute is applied before resuming so the player starts with the stored setting.
            controllerView.setMute(isMute);
            playerView.resume();
        } else {
            playerView.pause();
        }
    }

    // 必须要做的善后工作
    public void release() {
        playerView.stopPlay();
        currentPlayVideoPath = null;
    }

    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    public void setMuteClickAction(OnNextAction<Boolean> onNextAction) {
        controllerView.setMuteClickAction(onNextAction);
    }

    /**
     * DynamicScrollMediaCalculator relies on this to skip image cells when pausing or choosing
     * videos.
     */
    public boolean isVideo() {
        return mode == MODE_SINGLE_VIDEO;
    }

    public boolean isVideoPlaying() {
        return playerView.isPlaying();
    }

    public UgcPlayerView getPlayerView() {
        return playerView;
    }

    private void updateMode() {
        switch (mode) {
            case MODE_SINGLE_IMAGE:
                imvImage.setVisibility(VISIBLE);
                banner.setVisibility(GONE);
                tvImageNum.setVisibility(GONE);
                simplePlayer.setVisibility(GONE);
                break;
            case MODE_SINGLE_VIDEO:
                imvImage.setVisibility(GONE);
                banner.setVisibility(GONE);
                tvImageNum.setVisibility(GONE);
                simplePlayer.setVisibility(VISIBLE);
                break;
            case MODE_MULTI_IMAGE:
                imvImage.setVisibility(GONE);
                banner.setVisibility(VISIBLE);
                tvImageNum.setVisibility(VISIBLE);
                simplePlayer.setVisibility(GONE);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as both dimensions, so height always follows width and the cell
        // is square. This matches the calculator treating a player as screen-width tall.
        int width = widthMeasureSpec;
        int height = widthMeasureSpec;
        super.onMeasure(width, height);
    }

    class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
        private int currentPosition;
        private int total;

        public BannerPageChangeListener(int total) {
            this.total = total;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // onPageScrolled fires many times during a swipe, so the text is rewritten only when
            // the page index changes. position + 1 turns the zero-based index into the one-based
            // count shown.
            if (currentPosition != position) {
                currentPosition = position;
                tvImageNum.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, total));
            }
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
