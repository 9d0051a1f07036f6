/*
 * First-level fill status, the counterpart of FirstCropStatus. A click swaps a new FirstCropStatus
 * in under the same parent, re-binds the button, sets the crop view to the crop code and clears
 * the cache's matrix.
 */
package com.galvafen.caltaren.photo.crop.status;

import android.view.View;
import android.widget.ImageView;

import com.galvafen.caltaren.photo.R;
import com.galvafen.caltaren.photo.crop.BitmapCache;
import com.galvafen.caltaren.photo.crop.CropImageView;

public class FirstFillStatus extends BaseCropStatus {

  public FirstFillStatus(CropImageView cropView, ImageView statusView, BitmapCache cache,
      BaseCropStatus parentStatus) {
    super(cropView, statusView, cache, parentStatus);
    squareSub = new SecondSquareStatus(cropView, statusView, cache, this);
    // Its non-square child is SecondFillStatus, whose clicks toggle it with SecondPaddingStatus.
    sub = new SecondFillStatus(cropView, statusView, cache, this);
  }

  @Override
  public int status() {
    return CropStatusDefine.STATUS_FIRST_FILL;
  }

  @Override
  public void behavior() {
    super.behavior();
    if (mStatusView != null) {
      mStatusView.setVisibility(View.VISIBLE);
      mStatusView.setImageResource(R.drawable.crop_first_crop);
    }
  }

  @Override
  public void changeStatus() {
    if (parent != null) {
      // behavior must run on the new node so the button's listener and icon now belong to it
      // rather than to this one.
      parent.sub = new FirstCropStatus(mCropView, mStatusView, mCache, parent);
      parent.sub.behavior();
      if (mCropView != null) {
        mCropView.setCropMode(parent.sub.status());
      }
    }
    mCache.clearCacheMatrix();
  }
}
