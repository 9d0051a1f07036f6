/*
 * A top control bar for the record screen. It inflates its layout and routes taps on the
 * switch-camera, back, flash and speed icons to callbacks. Flash and speed are boolean toggles
 * kept in this view: each click flips the flag, updates the icon's selected state and sends the
 * new value. Switch and back send no value. Every tap must first pass ClickWrapper.canClick, and a
 * callback that was never set is skipped.
 */
package com.galvafen.caltaren.ugc.video;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.ugc.R;

public class RecordTopOperateView extends ConstraintLayout {

  private ImageView imvFlash, imvSpeed;
  /**
   * Both flags start as false, and each click flips them.
   */
  private boolean isOpenFlash = false, isSpeed = false;
  private OnNextAction<Boolean> flashAction, speedAction;
  private OnNextAction closeAction, switchAction;

  public RecordTopOperateView(Context context) {
    this(context, null);
  }

  public RecordTopOperateView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.item_record_video_top, this);
    initViews();
  }

  public void setSwitchAction(OnNextAction action) {
    switchAction = action;
  }

  public void setFlashAction(OnNextAction<Boolean> action) {
    flashAction = action;
  }

  public void setSpeedAction(OnNextAction<Boolean> action) {
    speedAction = action;
  }

  public void setCloseAction(OnNextAction action) {
    closeAction = action;
  }

  public boolean isOpenFlash() {
    return isOpenFlash;
  }

  private void initViews() {
    imvSpeed = findViewById(R.id.imv_speed);
    imvFlash = findViewById(R.id.imv_flash);
    addListener();
  }

  private void addListener() {
    findViewById(R.id.imv_switch_camera).setOnClickListener(v -> {
      if (ClickWrapper.canClick(v)) {
        onNext(switchAction);
      }
    });

    findViewById(R.id.imv_back).setOnClickListener(v -> {
      if (ClickWrapper.canClick(v)) {
        onNext(closeAction);
      }
    });

    imvFlash.setOnClickListener(v -> {
      if (ClickWrapper.canClick(v)) {
        // For example, the first click sets isOpenFlash to true, selects the icon and sends true
        // to flashAction, and a second click sends false.
        isOpenFlash = !isOpenFlash;
        imvFlash.setSelected(isOpenFlash);

        if (flashAction != null) {
          flashAction.onNext(isOpenFlash);
        }
      }
    });

    imvSpeed.setOnClickListener(v -> {
      if (ClickWrapper.canClick(v)) {
        isSpeed = !isSpeed;
        imvSpeed.setSelected(isSpeed);

        if (speedAction != null) {
          speedAction.onNext(isSpeed);
        }
      }
    });
  }

  /**
   * Shared by the two no-value buttons, so a listener that was never set does nothing instead of
   * throwing.
   */
  private void onNext(OnNextAction action) {
    if (action != null) {
      action.onNext();
    }
  }
}
