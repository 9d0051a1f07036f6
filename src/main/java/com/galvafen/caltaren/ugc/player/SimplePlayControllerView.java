/*
 * Control layer over a player: a cover image, a play icon and a mute button. It implements
 * IPlayerListener, so the player's events show or hide the cover and the play icon. Through the
 * IPlayerController it is given, taps on the view toggle playback and the mute button switches
 * sound. Until setPlayer is called, taps do nothing and mute only changes the icon.
 */
package com.galvafen.caltaren.ugc.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.ugc.R;

/**
 * 播放器上的控制层：封面图(开始播放后隐藏)、播放按钮(点画面切换播放/暂停)和静音按钮
 */
public class SimplePlayControllerView extends ConstraintLayout implements IPlayerListener {
    /**
     * 播放器事件码：收到首帧、开始播放、播放结束
     */
    private static final int EVENT_FIRST_FRAME = 2003;
    private static final int EVENT_PLAY_BEGIN = 2004;
    private static final int EVENT_PLAY_END = 2006;

    private ImageView imvThumb;
    private ImageView imvPlay;
    private ImageView imvMute;
    private IPlayerController player;
    /**
     * Current mute state. It is flipped by the mute button and set by setMute.
     */
    private boolean isMute;
    private OnNextAction<Boolean> muteClickAction;

    public SimplePlayControllerView(Context context) {
        this(context, null);
    }

    public SimplePlayControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ugc_view_play_controller, this);
        imvThumb = findViewById(R.id.imv_thumb);
        imvPlay = findViewById(R.id.imv_play);
        imvMute = findViewById(R.id.imv_mute);

        imvMute.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                // The state flips first, so muteClickAction receives the new value. Muting from
                // false sends true.
                setMute(!isMute);
                ActionUtils.next(muteClickAction, isMute);
            }
        });
        setOnClickListener(v -> {
            if (ClickWrapper.canClick(v) && player != null) {
                player.play();
                // The play icon shows only while paused, based on isPlaying read just after the
                // toggle.
                imvPlay.setVisibility(player.isPlaying() ? GONE : VISIBLE);
            }
        });
    }

    /**
     * SimplePlayer.initPlayer sets this to the player view.
     */
    public void setPlayer(IPlayerController player) {
        this.player = player;
    }

    public ImageView getImvThumb() {
        return imvThumb;
    }

    public void setMute(boolean isMute) {
        this.isMute = isMute;
        // The selected state drives the icon. The player is told only once it is set.
        imvMute.setSelected(isMute);
        if (player != null) {
            player.setMute(isMute);
        }
    }

    public void setMuteClickAction(OnNextAction<Boolean> muteClickAction) {
        this.muteClickAction = muteClickAction;
    }

    @Override
    public void onPlayStateChange(int event) {
        // A first frame or the start of playback hides both the cover and the play icon. Events
        // other than the listed ones leave the views as they are.
        if (event == EVENT_FIRST_FRAME || event == EVENT_PLAY_BEGIN) {
            imvThumb.setVisibility(GONE);
            imvPlay.setVisibility(GONE);
        } else if (event == EVENT_PLAY_END || event < 0) {
            // 播放结束或出错，显示封面和播放按钮
            imvThumb.setVisibility(VISIBLE);
            imvPlay.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPlayProgress(int progress, int duration) {
    }

    @Override
    public void onSnapshot(Bitmap bitmap) {
    }
}
