/*
 * Insets the view's layout bounds so the image view is smaller than its allotted area. Images
 * wider than tall lose a quarter of the height, split between top and bottom; all others, square
 * ones included, lose a quarter of the width, split between left and right. Without a drawable the
 * requested bounds pass through. A 1000×1000 area with a wide image gets paddingH = 125, so it
 * spans 125 to 875.
 */
package com.galvafen.caltaren.photo.crop.mode;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

import com.galvafen.caltaren.photo.crop.CropImageView;

public class CropMode extends BaseCropMode {

    private static final float PADDING_SCALE = 0.25f;

    public CropMode(GestureDetector mDetector,
                    ScaleGestureDetector mScaleDetector,
                    CropImageView imageView,
                    Handler handler,
                    Matrix matrix) {
        super(mDetector, mScaleDetector, imageView, handler, matrix);
    }

    @Override
    public Rect layout(int l, int t, int r, int b) {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            mLayoutRect.left = l;
            mLayoutRect.top = t;
            mLayoutRect.right = r;
            mLayoutRect.bottom = b;
            return mLayoutRect;
        }
        int mHeight = b - t;
        int mWidth = r - l;
        int iHeight = drawable.getIntrinsicHeight();
        int iWidth = drawable.getIntrinsicWidth();
        // 横图上下留边，竖图左右留边
        if (iWidth > iHeight) {
            int paddingH = (int) (mHeight * PADDING_SCALE / 2);
            t += paddingH;
            b -= paddingH;
        } else {
            int paddingW = (int) (mWidth * PADDING_SCALE / 2);
            l += paddingW;
            r -= paddingW;
        }
        mLayoutRect.left = l;
        mLayoutRect.top = t;
        mLayoutRect.right = r;
        mLayoutRect.bottom = b;
        return mLayoutRect;
    }
}
