/*
 * Starts the crop screen for a result and reads the cropped file's Uri back from the returned
 * Intent. The three extra keys are shared with UCropActivity, which reads the input path and
 * output directory and writes the output Uri.
 */
package com.galvafen.caltaren.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

/**
 * 裁剪页入口：以请求码 69 打开 UCropActivity，结果 Intent 中带裁剪后文件的 Uri
 */
public class UCrop {
    public static final int REQUEST_CROP = 69;

    public static final String EXTRA_INPUT_PATH = "KeyCropInputPath";
    public static final String EXTRA_OUTPUT_DIR = "KeyCropOutputDir";
    public static final String EXTRA_OUTPUT_URI = "KeyCropOutputUri";

    public static void start(Activity activity, String inputPath, String outputDir) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtra(EXTRA_INPUT_PATH, inputPath);
        intent.putExtra(EXTRA_OUTPUT_DIR, outputDir);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 裁剪结果的 Uri，没有结果时为 null
     */
    @Nullable
    public static Uri getOutput(@Nullable Intent intent) {
        // Null both for a missing Intent and for one without the output extra.
        return intent == null ? null : (Uri) intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}
