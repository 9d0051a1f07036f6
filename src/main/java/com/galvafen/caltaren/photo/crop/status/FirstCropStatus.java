/*
 * First-level status that toggles with FirstFillStatus. A click puts a fresh fill status in the
 * parent's sub slot, switches the crop view to that status's code and clears the cache's matrix.
 */
package com.galvafen.caltaren.photo.crop.status;

import android.view.View;
import android.widget.ImageView;

import com.galvafen.caltaren.photo.R;
import com.galvafen.caltaren.photo.crop.BitmapCache;
import com.galvafen.caltaren.photo.crop.CropImageView;

public class FirstCropStatus extends BaseCropStatus {

  public FirstCropStatus(CropImageView cropView, ImageView statusView, BitmapCache cache,
      BaseCropStatus parentStatus) {
    super(cropView, statusView, cache, parentStatus);
    // Both second-level children are built up front, so RootStatus.setSecondStatus can show either
    // one without creating it.
    squareSub = new SecondSquareStatus(cropView, statusView, cache, this);
    sub = new SecondCropStatus(cropView, statusView, cache, this);
  }

  @Override
  public int status() {
    return CropStatusDefine.STATUS_FIRST_CROP;
  }

  @Override
  public void behavior() {
    super.behavior();
    if (mStatusView != null) {
      mStatusView.setVisibility(View.VISIBLE);
      mStatusView.setImageResource(R.drawable.crop_first_fill);
    }
  }

  @Override
  public void changeStatus() {
    if (parent != null) {
      // Replacing parent.sub drops this node and its children; the new status builds its own.
      parent.sub = new FirstFillStatus(mCropView, mStatusView, mCache, parent);
      parent.sub.behavior();
      if (mCropView != null) {
        mCropView.setCropMode(parent.sub.status());
      }
    }
    mCache.clearCacheMatrix();
  }
}
