package com.galvafen.caltaren.photo.crop.status;

import android.widget.ImageView;

import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.photo.crop.BitmapCache;
import com.galvafen.caltaren.photo.crop.CropImageView;

/**
 * Abstract node in a tree of crop statuses. Each node holds the crop view, the shared status
 * button, the cache and its parent, plus two child slots, squareSub and sub. Clicks on the button
 * reach changeStatus, where subclasses swap a new node into the parent's sub slot.
 */
public abstract class BaseCropStatus {

  protected CropImageView mCropView;
  protected ImageView mStatusView;
  protected BitmapCache mCache;
  protected BaseCropStatus parent;
  protected BaseCropStatus squareSub;
  protected BaseCropStatus sub;

  public abstract int status();

  public BaseCropStatus(CropImageView cropView, ImageView statusView, BitmapCache cache,
      BaseCropStatus parentStatus) {
    mCropView = cropView;
    mStatusView = statusView;
    mCache = cache;
    parent = parentStatus;
  }

  /**
   * 每个状态的不同表现，比如充满<-->裁切，应用<-->继续
   */
  public void behavior() {
    // A null status view gets no click listener. Otherwise a click goes through only when
    // ClickWrapper.canClick allows it.
    if (mStatusView != null) {
      mStatusView.setOnClickListener(view -> {
        if (ClickWrapper.canClick(view)) {
          changeStatus();
        }
      });
    }
  }

  /**
   * 切换crop状态
   * <br>
   * 当crop这里点击的时候，需要切换crop的状态来实现裁切边框/充满边框/应用/继续
   */
  public abstract void changeStatus();

}
