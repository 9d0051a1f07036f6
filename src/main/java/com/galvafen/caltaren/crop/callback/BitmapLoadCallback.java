/*
 * Reports a bitmap load: the decoded bitmap with its EXIF data and the input and optional output
 * paths, or the exception that ended it.
 */
package com.galvafen.caltaren.crop.callback;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galvafen.caltaren.crop.model.ExifInfo;

public interface BitmapLoadCallback {

    void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull ExifInfo exifInfo, @NonNull String imageInputPath, @Nullable String imageOutputPath);

    void onFailure(@NonNull Exception bitmapWorkerException);

}
