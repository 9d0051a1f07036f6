/*
 * Implements a fit-inside crop mode. reset centres the drawable and scales it to fit wholly in the
 * view. boundCheck animates it back toward centred margins after a drag or zoom. Both work through
 * the base mode's mMatrix.
 */
package com.galvafen.caltaren.photo.crop.mode;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

import com.galvafen.caltaren.photo.crop.CropImageView;

public class PaddingMode extends BaseCropMode {


  public PaddingMode(GestureDetector gestureDetector, ScaleGestureDetector scaleGestureDetector,
      CropImageView cropView, Handler handler, Matrix matrix) {
    super(gestureDetector, scaleGestureDetector, cropView, handler, matrix);
  }


  @Override
  public void reset() {
    // Clearing first makes the steps below start from identity, so repeated resets never build up.
    // With no drawable the matrix is cleared but not applied to the view.
    mMatrix.reset();
    int imageWidth = mImageView.getWidth();
    int imageHeight = mImageView.getHeight();
    Drawable drawable = mImageView.getDrawable();
    if (null != drawable) {
      int dw = drawable.getIntrinsicWidth();
      int dh = drawable.getIntrinsicHeight();
      // Example: a 1000x800 view and a 2000x1000 drawable give dx -500 and dy -100, which centre
      // the drawable. The scale is then min(0.5, 0.8) = 0.5 about the view centre, so the image
      // spans x 0 to 1000.
      int dx = (imageWidth - dw) / 2;
      int dy = (imageHeight - dh) / 2;
      mMatrix.postTranslate(dx, dy);
      mBaseScale = Math.min(imageWidth * 1.0f / dw, imageHeight * 1.0f / dh);// 计算图片完整显示在View内的缩放比例
      mMatrix.postScale(mBaseScale, mBaseScale, imageWidth / 2, imageHeight / 2);
      mImageView.setImageMatrix(mMatrix);
    }
  }

  @Override
  protected void boundCheck() {
    RectF rectF = getMatrixRectF();
    float width = rectF.right - rectF.left;
    float height = rectF.bottom - rectF.top;

    //以下规则受适应屏幕逻辑影响，当图片初始化后，其left，right，top，bottom由于适应屏幕，必定是小于View自身宽高的

    //判断移动或缩放后，图片左边是否出现空白
    int leftMargin = (int) ((mImageView.getWidth() - width) / 2);
    if (leftMargin <= 0) {
      leftMargin = 0;
    }
    if (rectF.left >= leftMargin) {
      startBoundAnimator(rectF.left, leftMargin, true);
    }
    //判断移动或缩放后，图片上面是否出现空白
    int topMargin = (int) ((mImageView.getHeight() - height) / 2);
    if (topMargin <= 0) {
      topMargin = 0;
    }
    if (rectF.top >= topMargin) {
      startBoundAnimator(rectF.top, topMargin, false);
    }

    //判断图片右边是否出现空白
    int rightMargin = mImageView.getWidth() - leftMargin;
    if (rectF.right <= rightMargin) {
      startBoundAnimator(rectF.left, rectF.left + (rightMargin - rectF.right), true);

    }
    //判断图片下面是否出现空白
    int bottomMargin = mImageView.getHeight() - topMargin;
    if (rectF.bottom <= bottomMargin) {
      startBoundAnimator(rectF.top, rectF.top + (bottomMargin - rectF.bottom), false);

    }

  }
}
