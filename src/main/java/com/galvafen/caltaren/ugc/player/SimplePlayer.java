/*
 * Stacks a UgcPlayerView under a SimplePlayControllerView, both inflated from one layout.
 * initPlayer connects them both ways: the controller listens to the player's events and drives
 * play and mute through the player as its IPlayerController.
 */
package com.galvafen.caltaren.ugc.player;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galvafen.caltaren.ugc.R;

/**
 * 播放画面(UgcPlayerView)加上面一层简单控制(SimplePlayControllerView)
 */
public class SimplePlayer extends FrameLayout {

    private UgcPlayerView playerView;
    private SimplePlayControllerView controllerView;

    public SimplePlayer(Context context) {
        this(context, null);
    }

    public SimplePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ugc_view_simple_player, this);
        playerView = findViewById(R.id.view_ugc_player);
        controllerView = findViewById(R.id.view_play_controller);
    }

    /**
     * 初始化播放器，并让控制层接收播放事件、操作播放器
     */
    public void initPlayer(@NonNull PlayConfig config) {
        playerView.initPlayer(config);
        playerView.setPlayerListener(controllerView);
        controllerView.setPlayer(playerView);
    }

    /**
     * The getters let callers play a URL or set the cover on the inner views.
     */
    public UgcPlayerView getPlayerView() {
        return playerView;
    }

    public SimplePlayControllerView getControllerView() {
        return controllerView;
    }
}
