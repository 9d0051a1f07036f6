/*
 * Picks the folder for the cropped output and opens the crop screen for the given image.
 */
package com.galvafen.caltaren.photo;

import android.app.Activity;
import android.text.TextUtils;

import com.galvafen.caltaren.crop.UCrop;
import com.galvafen.caltaren.photo.config.PictureSelectionConfig;
import com.galvafen.caltaren.utils.FileUtil;

/**
 * 打开裁剪页，结果以请求码 UCrop.REQUEST_CROP(69) 回到 activity 的 onActivityResult
 */
public class CropHelper {

    /**
     * 裁剪文件存到 config.cropSavePath，未设置时存到缓存目录
     */
    public static void startCrop(Activity activity, String originalPath, PictureSelectionConfig config) {
        String saveDir = config.cropSavePath;
        // Null and empty both fall back to the app cache directory, so UCrop always gets a
        // directory.
        if (TextUtils.isEmpty(saveDir)) {
            saveDir = FileUtil.getCachePath(activity);
        }
        UCrop.start(activity, originalPath, saveDir);
    }
}
