/*
 * Builds the target file for a new capture and the Uri used to hand that file over.
 */
package com.galvafen.caltaren.photo.take;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.galvafen.caltaren.photo.config.PictureMimeType;

import java.io.File;

/**
 * 拍照文件的创建与 Uri(7.0 起经 PictureFileProvider 提供)
 */
public class CameraUtils {

    /**
     * 在 outputCameraPath 目录(为空时用应用缓存目录)下按时间新建文件，视频为 .mp4，其余为 .jpg
     */
    public static File createCameraFile(Context context, int mimeType, String outputCameraPath) {
        // With no path given, the external cache is tried first; getExternalCacheDir returns null
        // when shared storage is unavailable, so the internal cache is the fallback.
        File dir = TextUtils.isEmpty(outputCameraPath) ? context.getExternalCacheDir() : new File(outputCameraPath);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        boolean isVideo = mimeType == PictureMimeType.TYPE_VIDEO;
        // A video gets a name like "VID_<millis>.mp4"; every other mimeType, TYPE_ALL included,
        // gives "IMG_<millis>.jpg".
        String name = (isVideo ? "VID_" : "IMG_") + System.currentTimeMillis() + (isVideo ? ".mp4" : ".jpg");
        return new File(dir, name);
    }

    public static Uri parUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".provider". It must match a FileProvider
            // declared with a path covering the file, or getUriForFile throws.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        }
        return Uri.fromFile(file);
    }
}
