/*
 * Tracks audio focus for the video screen. requestAudioFocus lazily fetches the AudioManager and
 * builds one listener, then asks for full focus on the music stream. Any focus change other than a
 * gain makes the listener report false through focusChangeAction and give the focus back.
 * abandonAudioFocus can be called on its own, and does nothing until requestAudioFocus has set up
 * both the manager and the listener.
 */
package com.galvafen.caltaren.ugc.video;

import android.content.Context;
import android.media.AudioManager;

import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.LogWrapper;

public class AudioHelper {

  private static final String TAG = AudioHelper.class.getName();

  /**
   * Built once and reused, so abandonAudioFocus hands the manager the same listener instance that
   * was registered.
   */
  private AudioManager.OnAudioFocusChangeListener mOnAudioFocusListener;
  private AudioManager mAudioManager;
  /**
   * Receives false when focus is lost.
   */
  private OnNextAction<Boolean> focusChangeAction;

  public void setFocusChangeAction(OnNextAction<Boolean> action) {
    focusChangeAction = action;
  }

  public void requestAudioFocus(Context context) {
    if (mAudioManager == null) {
      // The application context is used, so the manager does not hold on to whatever context the
      // caller passed in.
      mAudioManager =
          (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    if (mOnAudioFocusListener == null) {
      mOnAudioFocusListener = focusChange -> {
        try {
          LogWrapper.i(TAG, "requestAudioFocus, onAudioFocusChange focusChange = " + focusChange);
          switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
              break;

            case AudioManager.AUDIOFOCUS_LOSS: // 被其他App抢走焦点
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // 短暂性丢失焦点，比如电话进来。当播放电话内容的音乐的时候，提示
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: // 短暂性丢失焦点并作降音处理
              lossFocus();
              break;

            // Any value that is not a gain, including ones not listed above, is handled as a loss.
            default:
              lossFocus();
          }
        } catch (Exception exception) {
          exception.printStackTrace();
        }
      };
    }

    try {
      // Failures are printed and swallowed, so a refused request leaves the caller without any
      // signal.
      mAudioManager.requestAudioFocus(mOnAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void lossFocus() {
    // The callback runs before focus is released, so the receiver sees false first.
    ActionUtils.next(focusChangeAction, false);
    abandonAudioFocus();
  }

  public void abandonAudioFocus() {
    try {
      if (mAudioManager != null && mOnAudioFocusListener != null) {
        mAudioManager.abandonAudioFocus(mOnAudioFocusListener);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
