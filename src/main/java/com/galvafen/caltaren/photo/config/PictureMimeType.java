/*
 * Maps media to type strings and tests them. A type string counts as video by its "video" prefix,
 * a File by its suffix, and an image path by its extension. Anything unrecognised falls back to
 * "image/jpeg".
 */
package com.galvafen.caltaren.photo.config;

import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * 媒体类型：mimeType 0 全部、1 图片、2 视频；pictureType 为 "image/..." 或 "video/..." 形式的字符串
 */
public final class PictureMimeType {

    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".3gpp", ".avi", ".mov", ".mkv", ".webm"};

    private PictureMimeType() {
    }

    /**
     * A null or empty type is not a video.
     */
    public static boolean isVideo(String pictureType) {
        return pictureType != null && pictureType.startsWith("video");
    }

    /**
     * 按文件后缀判断类型，视频给 "video/mp4"，其余按图片 "image/jpeg" 处理
     */
    public static String fileToType(File file) {
        if (file != null) {
            // Lowercased with a fixed locale so "CLIP.MOV" matches; every listed suffix maps to
            // the same "video/mp4" type.
            String name = file.getName().toLowerCase(Locale.US);
            for (String suffix : VIDEO_SUFFIXES) {
                if (name.endsWith(suffix)) {
                    return "video/mp4";
                }
            }
        }
        return "image/jpeg";
    }

    /**
     * 根据图片路径的后缀生成图片类型，例如 a.png 给 "image/png"，没有后缀给 "image/jpeg"
     */
    public static String createImageType(String path) {
        if (!TextUtils.isEmpty(path)) {
            String name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            // Needs at least one character after the last dot of the file name: "a." and "photo"
            // both fall back to "image/jpeg", "a.JPG" gives "image/jpeg" and ".png" gives
            // "image/png".
            if (dot >= 0 && dot < name.length() - 1) {
                String suffix = name.substring(dot + 1).toLowerCase(Locale.US);
                if ("jpg".equals(suffix)) {
                    suffix = "jpeg";
                }
                return "image/" + suffix;
            }
        }
        return "image/jpeg";
    }
}
