/*
 * Final status under FirstCropStatus. Showing it hides the status button and its clicks do
 * nothing, so no further toggle follows.
 */
package com.galvafen.caltaren.photo.crop.status;

import android.view.View;
import android.widget.ImageView;

import com.galvafen.caltaren.photo.crop.BitmapCache;
import com.galvafen.caltaren.photo.crop.CropImageView;

public class SecondCropStatus extends BaseCropStatus {

  public SecondCropStatus(CropImageView cropView, ImageView statusView,
      BitmapCache cache, BaseCropStatus parentStatus) {
    super(cropView, statusView, cache, parentStatus);
  }

  @Override
  public int status() {
    return CropStatusDefine.STATUS_SECOND_CROP;
  }

  @Override
  public void behavior() {
    // The base call still binds the listener, but it only reaches the empty changeStatus.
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
