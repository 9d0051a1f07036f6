/*
 * Second-level padding status, the counterpart of SecondFillStatus. A click puts a new
 * SecondFillStatus back in the parent's sub slot, re-binds the button to it and sets the crop view
 * to the fill code.
 */
package com.galvafen.caltaren.photo.crop.status;

import android.view.View;
import android.widget.ImageView;

import com.galvafen.caltaren.photo.R;
import com.galvafen.caltaren.photo.crop.BitmapCache;
import com.galvafen.caltaren.photo.crop.CropImageView;

public class SecondPaddingStatus extends BaseCropStatus {

  public SecondPaddingStatus(CropImageView cropView, ImageView statusView, BitmapCache cache,
      BaseCropStatus parentStatus) {
    super(cropView, statusView, cache, parentStatus);
  }

  @Override
  public int status() {
    return CropStatusDefine.STATUS_SECOND_PADDING;
  }

  @Override
  public void behavior() {
    super.behavior();
    if (mStatusView != null) {
      mStatusView.setVisibility(View.VISIBLE);
      mStatusView.setImageResource(R.drawable.crop_second_fill);
    }
  }

  @Override
  public void changeStatus() {
    // The parent here is the first-level status, so the swap changes its sub, not RootStatus.sub.
    // The cache matrix is left as it is.
    if (parent != null) {
      //充满时，切换时充满上次点击状态
      parent.sub = new SecondFillStatus(mCropView, mStatusView, mCache, parent);
      parent.sub.behavior();
      if (mCropView != null) {
        mCropView.setCropMode(parent.sub.status());
      }
    }
  }
}
