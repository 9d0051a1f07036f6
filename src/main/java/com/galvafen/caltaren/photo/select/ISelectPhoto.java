/*
 * Lets the controller reach the hosting activity, the current config and the checked folder, and
 * push loaded folders and the images to show back into the page.
 */
package com.galvafen.caltaren.photo.select;

import android.support.v4.app.FragmentActivity;

import com.galvafen.caltaren.photo.bean.LocalMedia;
import com.galvafen.caltaren.photo.bean.LocalMediaFolder;
import com.galvafen.caltaren.photo.config.PictureSelectionConfig;

import java.util.List;

/**
 * 选图页面提供给 SelectPhotoController 的接口
 */
public interface ISelectPhoto {
    FragmentActivity getActivity();

    PictureSelectionConfig getSelectionConfig();

    LocalMediaFolder getCheckedFolder();

    void updateFolder(List<LocalMediaFolder> folders);

    void updateImages(List<LocalMedia> images);
}
