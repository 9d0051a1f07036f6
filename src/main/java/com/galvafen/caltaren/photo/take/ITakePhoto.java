/*
 * Supplies a camera-capture controller with its host activity, selection config and output path,
 * and receives the finished media through onResult.
 */
package com.galvafen.caltaren.photo.take;

import android.app.Activity;

import com.galvafen.caltaren.photo.bean.LocalMedia;
import com.galvafen.caltaren.photo.config.PictureSelectionConfig;

public interface ITakePhoto
{
    PictureSelectionConfig selectionConfig();
    String outputCameraPath();
    void onResult(LocalMedia media);
    Activity getActivity();

}
