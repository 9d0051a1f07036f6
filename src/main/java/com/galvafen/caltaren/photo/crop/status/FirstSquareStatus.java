/*
 * First-level status for the square case. It hides the status button and ignores clicks, yet still
 * holds SecondSquareStatus and SecondFillStatus as children for RootStatus to reach.
 */
package com.galvafen.caltaren.photo.crop.status;

import android.view.View;
import android.widget.ImageView;

import com.galvafen.caltaren.photo.crop.BitmapCache;
import com.galvafen.caltaren.photo.crop.CropImageView;

public class FirstSquareStatus extends BaseCropStatus {


  public FirstSquareStatus(CropImageView cropView, ImageView statusView, BitmapCache cache,
      BaseCropStatus parentStatus) {
    super(cropView, statusView, cache, parentStatus);
    squareSub = new SecondSquareStatus(cropView, statusView, cache, this);
    sub = new SecondFillStatus(cropView, statusView, cache, this);
  }

  @Override
  public int status() {
    return CropStatusDefine.STATUS_FIRST_SQUARE;
  }

  @Override
  public void behavior() {
    // The base class still binds the listener, but with the view gone and changeStatus empty,
    // nothing changes.
    super.behavior();
    if (mStatusView != null) {
      mStatusView.setVisibility(View.GONE);
    }
  }

  @Override
  public void changeStatus() {
    //do nothing
  }
}
