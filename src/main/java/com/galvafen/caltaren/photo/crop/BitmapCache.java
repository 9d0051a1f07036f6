/*
 * Singleton store for the crop screen that keeps decoded, downsampled bitmaps in an LRU cache
 * keyed by file path, plus one Matrix per path recording how each image was positioned. getBitmap
 * decodes on a miss through getCompressBitmap and caches the result. cropBitmap renders a bitmap
 * through a matrix into a new white-backed image of a given size. destory empties both caches.
 */
package com.galvafen.caltaren.photo.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

/**
 * @des Bitmap缓存
 */

public class BitmapCache {
    private static final int MAX_PIXEL = 1000;
    private static volatile BitmapCache instance = null;
    private Map<String, Matrix> mMatrixCache;
    private LruCache<String, Bitmap> mLruCache;
    private Paint mPaint;

    private BitmapCache() {
        // The budget and sizeOf are both in kilobytes, so sizeOf must divide by 1024 to match.
        int maxMemory = (int) (Runtime.getRuntime().totalMemory() / 1024);
        int cacheSize = maxMemory / 8;
        // 使用缓存大小为当前运行时内存的1/8。
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // For example, a 1000 by 750 ARGB_8888 bitmap has 4000 row bytes, giving 4000 *
                // 750 / 1024 = 2929 KB of the budget.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
        mMatrixCache = new HashMap<>();
        mPaint = new Paint();
    }

    public static BitmapCache getInstance() {
        // Double-checked locking; the volatile field keeps another thread from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    instance = new BitmapCache();
                }
            }
        }
        return instance;
    }

    /**
     * 获取Bitmap, 内存中没有就从文件中读取
     */
    public synchronized Bitmap getBitmap(String filePath) {
        try {
            // Empty or null paths return null without touching the cache, and failed decodes are
            // not cached, so the next call reads the file again.
            if (filePath == null || filePath.equals("")) {
                return null;
            }
            Bitmap bitmap = mLruCache.get(filePath);
            if (bitmap == null) {
                bitmap = getCompressBitmap(filePath);
                if (bitmap == null) {
                    return null;
                }
                mLruCache.put(filePath, bitmap);
            }

            return bitmap;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public void putCacheMatrix(String path, Matrix matrix) {
        // Ignores empty paths and null matrices, so a stored entry is never null. It keeps the
        // reference it is given, and CropImageLayout passes a copy.
        if (!TextUtils.isEmpty(path) && matrix != null) {
            mMatrixCache.put(path, matrix);
        }
    }

    public Matrix getCacheMatrix(String path) {
        return TextUtils.isEmpty(path) ? null : mMatrixCache.get(path);
    }

    public void clearCacheMatrix() {
        mMatrixCache.clear();
    }

    /**
     * 根据给定矩阵截图出一张新图
     */
    public Bitmap cropBitmap(int width, int height, Bitmap bitmap, Matrix matrix) {
        try {
            // Areas the matrix leaves uncovered stay white. Any failure, such as a zero size or
            // running out of memory, returns null.
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, matrix, mPaint);
            return output;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public void destory() {
        if (mLruCache != null) {
            mLruCache.evictAll();
        }
        mMatrixCache.clear();
    }

    /**
     * 压缩图片
     */
    private static Bitmap getCompressBitmap(String filePath) {

        try {

            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            //开始读入图片，此时把options.inJustDecodeBounds 设回true了
            newOpts.inJustDecodeBounds = true;

            Bitmap bitmap;
            // This pass only fills outWidth and outHeight; no pixels are decoded.
            BitmapFactory.decodeFile(filePath, newOpts);//此时返回bm为空

            // 按宽高度以最大边为基准的压缩倍数

            boolean isVer = newOpts.outWidth < newOpts.outHeight;
            // The factor is the integer division of the longer side by MAX_PIXEL. A 3000 by 4000
            // photo gives 4000 / 1000 = 4, so about 750 by 1000 pixels, while a 1999-pixel side
            // gives 1 and no downsampling.
            int be = 1;
            if (isVer) {
                if (newOpts.outHeight > MAX_PIXEL) {
                    be = newOpts.outHeight / MAX_PIXEL;
                }
            } else {
                if (newOpts.outWidth > MAX_PIXEL) {
                    be = newOpts.outWidth / MAX_PIXEL;
                }
            }
            newOpts.inSampleSize = be;//设置采样率

            newOpts.inJustDecodeBounds = false;//重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
            bitmap = BitmapFactory.decodeFile(filePath, newOpts);
            return bitmap;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }
}
