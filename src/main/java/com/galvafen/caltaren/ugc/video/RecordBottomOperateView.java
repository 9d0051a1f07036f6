/*
 * A bottom control bar for the record screen that turns taps into callbacks. It holds the current
 * mode, starting in photo mode, and switchMode copies it into the record button's flags. A long
 * press starts and ends a recording: the button's state is switched first, and only in video mode
 * does recordAction get true or false. A short tap fires photoAction only in photo mode. The bar
 * also has a beauty toggle, a filter button and a five-step speed picker.
 */
package com.galvafen.caltaren.ugc.video;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.ugc.R;
import com.galvafen.caltaren.ugc.views.RecordButtonView;

public class RecordBottomOperateView extends ConstraintLayout {

  private RecordButtonView recordButton;
  private ImageView imvBeauty, imvFilter;
  private RadioGroup rgSpeed;
  private View viewSpeed;
  private OnNextAction filterAction, photoAction;
  private OnNextAction<Boolean> beautyAction, recordAction;
  private OnNextAction<Integer> speedAction;
  /**
   * isOpenBeauty starts as true, and the beauty icon's selected state is kept in step with it.
   */
  private boolean isOpenBeauty = true, isPassMinProgress;
  private int currentMode = RecordVideoContact.MODE_PHOTO;

  public RecordBottomOperateView(Context context) {
    this(context, null);
  }

  public RecordBottomOperateView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.item_recordvideo_bottom, this);
    initViews();
  }

  public void setSpeedAction(OnNextAction<Integer> action) {
    speedAction = action;
  }

  public void setPhotoAction(OnNextAction photoAction) {
    this.photoAction = photoAction;
  }

  public void setRecordAction(OnNextAction<Boolean> recordAction) {
    this.recordAction = recordAction;
  }

  public void setBeautyAction(OnNextAction<Boolean> beautyAction) {
    this.beautyAction = beautyAction;
  }

  public void setFilterAction(OnNextAction filterAction) {
    this.filterAction = filterAction;
  }

  public boolean isOpenBeauty() {
    return isOpenBeauty;
  }

  private void initViews() {
    recordButton = findViewById(R.id.record_button);
    imvBeauty = findViewById(R.id.imv_beauty);
    imvFilter = findViewById(R.id.imv_filter);
    rgSpeed = findViewById(R.id.rg_record_speed);
    viewSpeed = findViewById(R.id.view_speed_mode);

    // Set before switchMode, so the first redraw already treats the button as a long-record
    // button.
    recordButton.isLongRecord = true;
    // Applies the default photo mode, so the button's flags match currentMode before the user does
    // anything.
    switchMode(currentMode);

    imvBeauty.setSelected(isOpenBeauty);
    addListener();
  }

  private void addListener() {
    imvBeauty.setOnClickListener(v -> {
      if (ClickWrapper.canClick(v)) {
        // For example, from the starting value true, the first click stores false, unselects the
        // icon and sends false to beautyAction.
        isOpenBeauty = !isOpenBeauty;
        imvBeauty.setSelected(isOpenBeauty);

        if (beautyAction != null) {
          beautyAction.onNext(isOpenBeauty);
        }
      }
    });

    imvFilter.setOnClickListener(v -> {
      if (ClickWrapper.canClick(v)) {
        ActionUtils.next(filterAction);
      }
    });

    recordButton.setOnRecordLengthListener(new RecordButtonView.OnRecordLengthListener() {
      @Override
      public void passMinProgress(boolean can) {
        isPassMinProgress = can;
      }

      @Override
      public void passMaxProgress() {
        // Reaching the maximum length ends recording by sending false, whatever the mode.
        ActionUtils.next(recordAction, false);
      }
    });

    findViewById(R.id.view_speed_space).setOnClickListener(v -> {
      if (ClickWrapper.canClick(v)) {
        // Tapping the empty area outside the speed panel closes it.
        showSpeedView(false);
      }
    });

    // Radio buttons map to indexes 0 to 4, from slowest to fastest. For example, rb_normal sends
    // 2, the same value as the default recordSpeed in RecordConfig.
    rgSpeed.setOnCheckedChangeListener((group, checkedId) -> {
      if (checkedId == R.id.rb_slowest) {
        ActionUtils.next(speedAction, 0);
      } else if (checkedId == R.id.rb_slow) {
        ActionUtils.next(speedAction, 1);
      } else if (checkedId == R.id.rb_normal) {
        ActionUtils.next(speedAction, 2);
      } else if (checkedId == R.id.rb_fast) {
        ActionUtils.next(speedAction, 3);
      } else if (checkedId == R.id.rb_fastest) {
        ActionUtils.next(speedAction, 4);
      }
    });

    recordButton.setOnRecordStateListener(new RecordButtonView.OnRecordStateListener() {
      @Override
      public void onCutDownNum(int num) {

      }

      @Override
      public void onLongTouchStart() {
        // The button's recording state flips on every long press, even in photo mode, while the
        // recording callback is only sent in video mode.
        recordButton.switchRecord();

        if (isVideoMode()) {
          ActionUtils.next(recordAction, true);
        }
      }

      @Override
      public void onLongTouchEnd() {
        recordButton.switchRecord();

        if (isVideoMode()) {
          ActionUtils.next(recordAction, false);
        }

        // Reset comes after the callback, so the receiver is told that recording stopped before
        // the button clears its progress.
        recordButton.reset();
      }

      @Override
      public void onClick() {
        // In video mode a short tap is ignored, so only long presses act there.
        if (!isVideoMode() && photoAction != null) {
          photoAction.onNext();
        }
      }
    });
  }

  public void showSpeedView(boolean show) {
    viewSpeed.setVisibility(show ? VISIBLE : GONE);
  }

  public void setRecordProgress(int progress) {
    recordButton.setCurrentProgress(progress);
  }

  public void setMaxRecordTime(int time) {
    recordButton.setMaxProgress(time);
  }

  public void setMinRecordTime(int time) {
    recordButton.setMinProgress(time);
  }

  public void switchMode(int mode) {
    currentMode = mode;
    // The two flags are always opposite. For example, MODE_VIDEO (0) gives isClickPhoto false and
    // isRecordVideoType true. invalidate then redraws the button for the new mode.
    recordButton.isClickPhoto = !isVideoMode();
    recordButton.isRecordVideoType = isVideoMode();
    recordButton.invalidate();
  }

  public boolean isVideoMode() {
    return currentMode == RecordVideoContact.MODE_VIDEO;
  }

  public void reset() {
    recordButton.reset();
  }
}
