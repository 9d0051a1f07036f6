/*
 * Shrinks picked images into new JPEG files and records where each result lives. launch calls
 * onStart on the caller's thread. It then walks every loaded media in list order on a shared
 * serial background executor, updating each one in place. Finally it posts onSuccess with that
 * same list, or onError with the first failure, to the main thread. A failure stops the loop, so
 * earlier items keep their new compressPath and later ones stay untouched.
 */
package com.galvafen.caltaren.photo.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galvafen.caltaren.photo.bean.LocalMedia;
import com.galvafen.caltaren.photo.config.PictureMimeType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片压缩：按边长取采样率后以 JPEG 重新保存。裁剪过的图片压缩裁剪文件，视频不处理；
 * 小于 ignoreBy(KB) 的图片不压缩，压缩路径即源文件。在后台线程执行，结果回到主线程。
 */
public class Luban {
    private static final int DEFAULT_QUALITY = 60;

    private final Context context;
    private List<LocalMedia> medias = new ArrayList<>();
    private int ignoreSize = 100;
    private String targetDir;
    private OnCompressListener compressListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    /**
     * Appends rather than replaces, so calling it twice queues both lists; null is ignored.
     */
    public Luban loadLocalMedia(List<LocalMedia> list) {
        if (list != null) {
            medias.addAll(list);
        }
        return this;
    }

    public Luban ignoreBy(int size) {
        this.ignoreSize = size;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.compressListener = listener;
        return this;
    }

    public void launch() {
        if (compressListener != null) {
            compressListener.onStart();
        }
        // AsyncTask.SERIAL_EXECUTOR runs one task at a time for the whole process, so this batch
        // may wait behind other AsyncTask work.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                for (LocalMedia media : medias) {
                    compress(media);
                }
                handler.post(() -> {
                    if (compressListener != null) {
                        compressListener.onSuccess(medias);
                    }
                });
            } catch (Throwable e) {
                handler.post(() -> {
                    if (compressListener != null) {
                        compressListener.onError(e);
                    }
                });
            }
        });
    }

    private void compress(LocalMedia media) throws IOException {
        if (PictureMimeType.isVideo(media.getPictureType())) {
            return;
        }
        String source = media.isCut() && !TextUtils.isEmpty(media.getCutPath()) ? media.getCutPath() : media.getPath();
        File sourceFile = new File(source);
        // Compares bytes: the default 100 means 102400 bytes. A source that does not exist has
        // length 0, so it is also passed through as its own compress path.
        if (sourceFile.length() <= ignoreSize * 1024L) {
            media.setCompressed(true);
            media.setCompressPath(source);
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so the sample size is chosen before any pixels
        // are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, options);
        options.inSampleSize = computeSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(source, options);
        if (bitmap == null) {
            throw new IOException("can not decode " + source);
        }
        File dir = TextUtils.isEmpty(targetDir) ? context.getCacheDir() : new File(targetDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, DEFAULT_QUALITY, fos);
        } finally {
            // Closes the stream and frees the bitmap even when writing fails, so a failed item
            // does not hold native bitmap memory while the error goes to the listener.
            fos.close();
            bitmap.recycle();
        }
        media.setCompressed(true);
        media.setCompressPath(out.getAbsolutePath());
    }

    /**
     * 采样率：长边不超过约 1280 像素，长图按比例放宽
     */
    private int computeSize(int width, int height) {
        // Odd sizes are rounded up to even. When the bounds could not be read, BitmapFactory
        // reports -1; -1 % 2 is -1 in Java, so the value stays -1 and the longSide check below
        // returns 1.
        int srcWidth = width % 2 == 1 ? width + 1 : width;
        int srcHeight = height % 2 == 1 ? height + 1 : height;
        int longSide = Math.max(srcWidth, srcHeight);
        int shortSide = Math.min(srcWidth, srcHeight);
        if (longSide <= 0) {
            return 1;
        }
        float scale = (float) shortSide / longSide;
        // Ratios from near-square down to just above 16:9 step by long side. For example,
        // 4000x3000 has ratio 0.75 and a long side under 4990, so it is sampled by 2, while
        // 1200x900 stays at 1.
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide < 10240) {
                return 4;
            } else {
                return longSide / 1280 == 0 ? 1 : longSide / 1280;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            return longSide / 1280 == 0 ? 1 : longSide / 1280;
        } else {
            // Long images divide the long side by 1280 / ratio. For example, 2000x8000 has ratio
            // 0.25, so the result is ceil(8000 / 5120) = 2.
            return (int) Math.ceil(longSide / (1280.0 / scale));
        }
    }
}
