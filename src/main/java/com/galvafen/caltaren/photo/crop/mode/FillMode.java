/*
 * Keeps every BaseCropMode behavior, including its pass-through layout, so the view keeps its full
 * requested bounds and reset fits the image to cover them.
 */
package com.galvafen.caltaren.photo.crop.mode;

import android.graphics.Matrix;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

import com.galvafen.caltaren.photo.crop.CropImageView;

public class FillMode extends BaseCropMode {
    public FillMode(GestureDetector mDetector,
                    ScaleGestureDetector mScaleDetector,
                    CropImageView imageView,
                    Handler handler,
                    Matrix matrix) {
        super(mDetector, mScaleDetector, imageView, handler, matrix);
    }
}
