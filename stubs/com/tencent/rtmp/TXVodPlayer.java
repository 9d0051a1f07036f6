/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp.TXVodPlayer), which no registry serves.
 * A plain on-demand player without a decoder: it keeps the play state and a play clock (started,
 * paused, resumed, seeked, rate) and answers PLAY_EVT_VOD_PLAY_PREPARED (2013) on start and, when
 * playing begins, PLAY_EVT_PLAY_BEGIN (2004), on the main looper; it draws no
 * frames and knows no duration (0). snapshot answers null (no frame decoded).
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {

    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_VOD_PLAY_PREPARED = 2013;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXVodPlayConfig config = new TXVodPlayConfig();
    private ITXVodPlayListener listener;
    private TXCloudVideoView playerView;
    private int renderMode;
    private boolean hardwareDecode;
    private boolean loop;
    private boolean autoPlay = true;
    private boolean mute;
    private boolean mirror;
    private float rate = 1f;
    private float startTime;

    private String url;
    private boolean playing;
    /** play position in ms at clockBase */
    private long positionMs;
    private long clockBase;

    public TXVodPlayer(Context context) {
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public boolean enableHardwareDecode(boolean enable) {
        this.hardwareDecode = enable;
        return true;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.playerView = view;
    }

    public void setStartTime(float seconds) {
        this.startTime = seconds;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    private void event(int event, String msg) {
        ITXVodPlayListener l = listener;
        handler.post(() -> {
            if (l != null && l == listener) {
                Bundle bundle = new Bundle();
                bundle.putString("EVT_MSG", msg);
                l.onPlayEvent(this, event, bundle);
            }
        });
    }

    public int startPlay(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        this.url = playUrl;
        positionMs = (long) (startTime * 1000);
        clockBase = SystemClock.elapsedRealtime();
        playing = autoPlay;
        // Only the prepared and begin events are ever posted; the SDK's periodic progress event
        // (2005, carrying EVT_PLAY_PROGRESS_MS) and its end event are never sent, so a listener
        // waiting on them hears nothing.
        event(PLAY_EVT_VOD_PLAY_PREPARED, "VOD_PLAY_PREPARED");
        if (autoPlay) {
            event(PLAY_EVT_PLAY_BEGIN, "VOD_PLAY_BEGIN");
        }
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        url = null;
        playing = false;
        positionMs = 0;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    private long position() {
        if (!playing) {
            return positionMs;
        }
        // Position comes from wall time scaled by rate, not from decoded media, and nothing caps
        // it: with duration 0 and no end event it keeps counting past the file's end, where the
        // SDK stops.
        return positionMs + (long) ((SystemClock.elapsedRealtime() - clockBase) * rate);
    }

    public void pause() {
        if (playing) {
            positionMs = position();
            playing = false;
        }
    }

    public void resume() {
        if (!playing && url != null) {
            clockBase = SystemClock.elapsedRealtime();
            playing = true;
            event(PLAY_EVT_PLAY_BEGIN, "VOD_PLAY_BEGIN");
        }
    }

    public float getDuration() {
        return 0f;
    }

    public float getCurrentPlaybackTime() {
        return position() / 1000f;
    }

    public void seek(int seconds) {
        positionMs = seconds * 1000L;
        clockBase = SystemClock.elapsedRealtime();
    }

    public void snapshot(TXLivePlayer.ITXSnapshotListener snapshotListener) {
        if (snapshotListener != null) {
            handler.post(() -> snapshotListener.onSnapshot(null));
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setRate(float rate) {
        positionMs = position();
        clockBase = SystemClock.elapsedRealtime();
        this.rate = rate;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }
}
