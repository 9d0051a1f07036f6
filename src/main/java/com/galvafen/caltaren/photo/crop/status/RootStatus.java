/*
 * Top of the status tree, with no parent and no click action of its own. setFirstStatus picks the
 * first-level child by the square flag, and setSecondStatus shows one of that child's prebuilt
 * children. The getters read the tree back and return null when nothing matches.
 */
package com.galvafen.caltaren.photo.crop.status;

import android.widget.ImageView;

import com.galvafen.caltaren.photo.crop.BitmapCache;
import com.galvafen.caltaren.photo.crop.CropImageView;

public class RootStatus extends BaseCropStatus {

  public RootStatus(CropImageView cropView, ImageView imageView, BitmapCache cache) {
    super(cropView, imageView, cache, null);
  }

  @Override
  public int status() {
    return CropStatusDefine.STATUS_ROOT;
  }

  @Override
  public void changeStatus() {
  }

  public void setFirstStatus(boolean isSquare) {
    if (isSquare) {
      sub = new FirstSquareStatus(mCropView, mStatusView, mCache, this);
    } else {
      sub = new FirstFillStatus(mCropView, mStatusView, mCache, this);
    }
    sub.behavior();
  }

  /**
   * This does not replace sub, so a second-level click swaps nodes inside the first-level status.
   * For example, clicking SecondFillStatus puts a SecondPaddingStatus in sub.sub, which
   * getSecondStatus(false) then returns.
   */
  public void setSecondStatus(boolean isSquare) {
    if (sub != null) {
      if (isSquare) {
        if (sub.squareSub != null) {
          sub.squareSub.behavior();
        }
      } else {
        if (sub.sub != null) {
          sub.sub.behavior();
        }
      }
    }

  }

  public BaseCropStatus getFirstStatus(boolean isSquare) {
    BaseCropStatus status = null;
    if (sub != null) {
      // FirstCropStatus and FirstFillStatus both count as non-square here.
      if (isSquare && sub instanceof FirstSquareStatus) {
        status = sub;
      } else if (!isSquare && !(sub instanceof FirstSquareStatus)) {
        status = sub;
      }
    }
    return status;
  }


  public BaseCropStatus getSecondStatus(boolean isSquare) {
    if (sub == null) {
      return null;
    } else {
      return isSquare ? sub.squareSub : sub.sub;
    }
  }
}
