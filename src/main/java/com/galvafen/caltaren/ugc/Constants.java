/*
 * Shared settings for the capture screens: the permissions to request, the bounds on recording
 * length, the suffixes for video and cover files, and the ids of beauty parameters.
 */
package com.galvafen.caltaren.ugc;

import android.Manifest;

/**
 * 常量
 */

public class Constants {


    /**
     * RecordVideoActivity checks these as one set, so if any single one is missing it shows the
     * permission prompt.
     */
    public static final String[] REQUEST_PERMISSON = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.VIBRATE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * 录制视频的最短时长
     */
    public static int MIN_RECORD_TIME = 1000;
    /**
     * 最长录制时长
     */
    public static int MAX_RECORD_TIME = 30000;

    /**
     * 视频文件的后缀名
     */
    public static String VIDEO_SUFFIX = ".mp4";
    /**
     * 封面文件的后缀名
     */
    public static String COVER_SUFFIX = ".jpg";

    /**
     * 美颜相关的设置
     */
    public static final int BEAUTYPARAM_BEAUTY               = 1;
    public static final int BEAUTYPARAM_MOTION_TMPL          = 7;
}
