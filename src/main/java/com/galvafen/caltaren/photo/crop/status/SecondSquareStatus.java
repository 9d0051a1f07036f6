/*
 * Final status in the square branch. Showing it hides the status button, and its changeStatus is
 * empty, so clicks change nothing.
 */
package com.galvafen.caltaren.photo.crop.status;

import android.view.View;
import android.widget.ImageView;

import com.galvafen.caltaren.photo.crop.BitmapCache;
import com.galvafen.caltaren.photo.crop.CropImageView;

public class SecondSquareStatus extends BaseCropStatus {

  public SecondSquareStatus(CropImageView cropView, ImageView statusView, BitmapCache cache,
      BaseCropStatus parentStatus) {
    super(cropView, statusView, cache, parentStatus);
  }

  @Override
  public int status() {
    return CropStatusDefine.STATUS_SECOND_SQUARE;
  }

  @Override
  public void behavior() {
    // The base call still binds the click listener, which only reaches the empty changeStatus.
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
