/*
 * Second-level fill status that toggles with SecondPaddingStatus. A click puts a new
 * SecondPaddingStatus in the parent's sub slot, re-binds the button to it and sets the crop view
 * to the padding code.
 */
package com.galvafen.caltaren.photo.crop.status;

import android.view.View;
import android.widget.ImageView;

import com.galvafen.caltaren.photo.R;
import com.galvafen.caltaren.photo.crop.BitmapCache;
import com.galvafen.caltaren.photo.crop.CropImageView;

public class SecondFillStatus extends BaseCropStatus {

  public SecondFillStatus(CropImageView cropView, ImageView statusView, BitmapCache cache,
      BaseCropStatus parentStatus) {
    super(cropView, statusView, cache, parentStatus);
  }

  @Override
  public int status() {
    return CropStatusDefine.STATUS_SECOND_FILL;
  }

  @Override
  public void behavior() {
    super.behavior();
    if (mStatusView != null) {
      mStatusView.setVisibility(View.VISIBLE);
      mStatusView.setImageResource(R.drawable.crop_second_padding);
    }
  }

  @Override
  public void changeStatus() {
    // Unlike the first-level toggles, this one does not clear the cache matrix. A null parent
    // leaves the click without effect.
    if (parent != null) {
      //充满时，切换时充满上次点击状态
      parent.sub = new SecondPaddingStatus(mCropView, mStatusView, mCache, parent);
      parent.sub.behavior();
      if (mCropView != null) {
        mCropView.setCropMode(parent.sub.status());
      }
    }
  }

}
