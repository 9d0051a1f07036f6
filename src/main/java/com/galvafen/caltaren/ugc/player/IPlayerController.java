/*
 * Lists the operations that player controls call on a player view. initPlayer takes the PlayConfig
 * first. Callers can then set a listener, play a URL, and seek, query, mute, change speed or
 * mirror, pause, resume and stop.
 */
package com.galvafen.caltaren.ugc.player;

import android.support.annotation.NonNull;

/**
 * 播放器的操作
 */
public interface IPlayerController {
    void initPlayer(@NonNull PlayConfig config);

    void setPlayerListener(IPlayerListener listener);

    void playUrl(String url);

    void playUrl(String url, float startTime, boolean autoPlay);

    /**
     * 切换播放/暂停
     */
    void play();

    float getDuration();

    float getCurrentPlaybackTime();

    void seekTo(int position);

    boolean isPlaying();

    void snapshot();

    void setMute(boolean isMute);

    void changeSpeed(float speedLevel);

    void changeMirror(boolean isMirror);

    void resume();

    void pause();

    void stopPlay();
}
