/*
 * Full-screen preview of one video or of a run of images, taken from the intent's path list and
 * start index. The item's type decides whether UgcMediaPlayerView plays a video or a banner of all
 * paths. Pausing the screen pauses a playing video, and resuming restarts it. Tapping the picture
 * closes the screen, and destroying it releases the view.
 */
package com.galvafen.caltaren.ugc.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.photo.config.PictureMimeType;
import com.galvafen.caltaren.ugc.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 全屏预览：KeyPlayPaths 为图片/视频路径或地址，KeyPlayIndex 为先显示的一项。
 * 该项是视频时播放视频，否则从该项开始轮播全部图片；点一下画面关闭。
 */
public class PlayerWrapperActivity extends BaseActivity {

    public static final String KEY_PLAY_PATHS = "KeyPlayPaths";
    public static final String KEY_PLAY_INDEX = "KeyPlayIndex";

    private UgcMediaPlayerView playerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ugc_activity_player_wrapper);
        playerView = findViewById(R.id.view_media_player);
        playerView.setOnClickListener(v -> {
            // ClickWrapper.canClick guards the tap, so it decides whether a tap is taken.
            if (ClickWrapper.canClick(v)) {
                finish();
            }
        });

        ArrayList<String> paths = getIntent().getStringArrayListExtra(KEY_PLAY_PATHS);
        int index = getIntent().getIntExtra(KEY_PLAY_INDEX, 0);
        // With nothing to show, the screen closes straight away and skips all playback setup.
        if (paths == null || paths.isEmpty()) {
            finish();
            return;
        }
        // An index outside the list falls back to the first item. For example, index 5 with three
        // paths shows paths[0].
        if (index < 0 || index >= paths.size()) {
            index = 0;
        }
        String path = paths.get(index);
        // The type comes from the path through PictureMimeType.fileToType, and only a video path
        // takes the video branch.
        if (PictureMimeType.isVideo(PictureMimeType.fileToType(new File(path)))) {
            playerView.playVideo(path);
        } else {
            playerView.playImages(paths, index);
        }
    }

    @Override
    protected View titleView() {
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView.isVideoPlaying()) {
            playerView.getVideoView().pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a video that is not already playing is restarted, so an image banner is never
        // started here.
        if (playerView.isVideo() && !playerView.isVideoPlaying()) {
            playerView.getVideoView().start();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is released before super.onDestroy.
        playerView.release();
        super.onDestroy();
    }
}
