/*
 * Puts the Tencent on-demand player behind IPlayerController, rendering into this view. initPlayer
 * must run first, since it builds vodPlayer and every other control method uses that field without
 * a null check. The app-level PlayConfig is copied into a TXVodPlayConfig field by field. A shared
 * listener forwards every player event to the optional IPlayerListener, adds progress callbacks,
 * and stops playback on negative event codes. stopPlay detaches that listener, and playUrl
 * attaches it again, so events resume with the next URL.
 */
package com.galvafen.caltaren.ugc.player;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.galvafen.caltaren.base.wrapper.LogWrapper;
import com.galvafen.caltaren.utils.AssertUtils;

import java.util.Locale;

/**
 * 腾讯播放器
 */
public class UgcPlayerView extends TXCloudVideoView implements IPlayerController {

    private static final String TAG = UgcPlayerView.class.getName();
    private TXVodPlayer vodPlayer;

    private TXVodPlayConfig playConfig;

    public UgcPlayerView(Context context) {
        this(context, null);
    }

    public UgcPlayerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void initPlayer(@NonNull PlayConfig config) {
        // Converted once per initPlayer call; each call also builds a new TXVodPlayer that
        // replaces the previous one.
        playConfig = convertConfig(config);

        vodPlayer = new TXVodPlayer(getContext());
        vodPlayer.setConfig(playConfig);
        vodPlayer.setRenderMode(config.renderMode);
        vodPlayer.enableHardwareDecode(config.enableHWAcceleration);
        vodPlayer.setLoop(config.isLoop);
        vodPlayer.setVodListener(vodPlayListener);
        // Binds the player's output to this view.
        vodPlayer.setPlayerView(this);
    }

    private IPlayerListener playerListener;

    @Override
    public void setPlayerListener(IPlayerListener listener) {
        this.playerListener = listener;
    }

    /**
     * Copies each PlayConfig field into the setter of the same name; a new PlayConfig field has no
     * effect until it is copied here.
     */
    private TXVodPlayConfig convertConfig(PlayConfig config) {
        TXVodPlayConfig vodPlayConfig = new TXVodPlayConfig();
        vodPlayConfig.setConnectRetryCount(config.connectRetryCount);
        vodPlayConfig.setConnectRetryInterval(config.connectRetryInterval);
        vodPlayConfig.setTimeout(config.timeout);
        vodPlayConfig.setCacheFolderPath(config.cacheFolderPath);
        vodPlayConfig.setMaxCacheItems(config.maxCacheItems);
        vodPlayConfig.setHeaders(config.headers);
        vodPlayConfig.setEnableAccurateSeek((config.enableAccurateSeek));
        vodPlayConfig.setAutoRotate(config.autoRotate);
        vodPlayConfig.setSmoothSwitchBitrate(config.smoothSwitchBitrate);
        vodPlayConfig.setCacheMp4ExtName(config.cacheMp4ExtName);
        vodPlayConfig.setProgressInterval(config.progressInterval);
        return vodPlayConfig;
    }

    @Override
    public void playUrl(String url) {
        // Starts from time 0 and begins playing at once.
        playUrl(url, 0, true);
    }

    @Override
    public void playUrl(String url, float startTime, boolean autoPlay) {
        // A null or empty url is silently ignored; a non-empty one asserts that initPlayer has
        // run.
        if (!TextUtils.isEmpty(url)) {
            AssertUtils.assertNotNullParams(vodPlayer, "you must init play first!!!");
            vodPlayer.setStartTime(startTime);
            vodPlayer.setAutoPlay(autoPlay);
            // Re-attached on every play because stopPlay sets the listener to null.
            vodPlayer.setVodListener(vodPlayListener);
            // The start result is only logged, not checked.
            int ret = vodPlayer.startPlay(url);
            LogWrapper.i(TAG, String.format(Locale.getDefault(), "start play %s >> %d ", url, ret));
        }
    }

    @Override
    public void play() {
        // 切换播放/暂停
        if (vodPlayer.isPlaying()) {
            vodPlayer.pause();
        } else {
            vodPlayer.resume();
        }
    }

    @Override
    public float getDuration() {
        return vodPlayer.getDuration();
    }

    @Override
    public float getCurrentPlaybackTime() {
        return vodPlayer.getCurrentPlaybackTime();
    }

    @Override
    public void seekTo(int position) {
        vodPlayer.seek(position);
    }

    @Override
    public boolean isPlaying() {
        return vodPlayer.isPlaying();
    }

    @Override
    public void snapshot() {
        // The bitmap arrives through a callback, and playerListener is read when it fires, so a
        // listener set or cleared in between is honored.
        vodPlayer.snapshot(bmp -> {
            if (playerListener != null) {
                playerListener.onSnapshot(bmp);
            }
        });
    }

    @Override
    public void setMute(boolean isMute) {
        vodPlayer.setMute(isMute);
    }

    @Override
    public void changeSpeed(float speedLevel) {
        vodPlayer.setRate(speedLevel);
    }

    @Override
    public void changeMirror(boolean isMirror) {
        vodPlayer.setMirror(isMirror);
    }

    @Override
    public void resume() {
        vodPlayer.resume();
    }


    @Override
    public void pause() {
        vodPlayer.pause();
    }


    @Override
    public void stopPlay() {
        // Cleared before stopping so that no event raised by the stop reaches playerListener.
        vodPlayer.setVodListener(null);
        vodPlayer.stopPlay(false);
        removeVideoView();
    }

    private ITXVodPlayListener vodPlayListener = new ITXVodPlayListener() {
        @Override
        public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle param) {
            LogWrapper.i(TAG, "-- onPlayEvent --> " + event + "onPlayEvent desc ： " + param.getString("EVT_MSG"));
            // Every event, including progress and negative codes, reaches onPlayStateChange before
            // the specific handling below.
            if (playerListener != null) {
                playerListener.onPlayStateChange(event);
            }
            // 2005: 播放进度事件
            if (event == 2005) {
                // Both values are read from the event bundle in milliseconds and passed on as-is.
                int progress = param.getInt("EVT_PLAY_PROGRESS_MS");
                int duration = param.getInt("EVT_PLAY_DURATION_MS");
                if (playerListener != null) {
                    playerListener.onPlayProgress(progress, duration);
                }
            } else if (event < 0) {
                // A negative event stops playback from inside the callback, but the listener stays
                // attached.
                vodPlayer.stopPlay(true);
            }
        }

        @Override
        public void onNetStatus(TXVodPlayer player, Bundle status) {

        }
    };
}
