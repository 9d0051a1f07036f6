/*
 * Callbacks from a player. SimplePlayControllerView implements them to toggle its cover and play
 * button.
 */
package com.galvafen.caltaren.ugc.player;

import android.graphics.Bitmap;

/**
 * 播放器事件：每个播放事件码、播放进度(毫秒)和截图
 */
public interface IPlayerListener {
    void onPlayStateChange(int event);

    void onPlayProgress(int progress, int duration);

    void onSnapshot(Bitmap bitmap);
}
