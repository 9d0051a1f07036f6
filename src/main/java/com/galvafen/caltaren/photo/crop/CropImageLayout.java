/*
 * Shows one image at a time in a CropImageView, remembers how each path was positioned, and writes
 * cropped copies to disk. Before showing a new path, setImage stores a copy of the current view
 * matrix for the previous path in the shared BitmapCache. RootStatus then decides the crop mode
 * from whether the bitmap is square. getCropFile replays each path's stored matrix, or the live
 * one, over its cached bitmap at the view's current size and saves the result. Detaching from the
 * window empties the shared cache.
 */
package com.galvafen.caltaren.photo.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvafen.caltaren.photo.R;
import com.galvafen.caltaren.photo.crop.status.RootStatus;
import com.galvafen.caltaren.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CropImageLayout extends FrameLayout {

    private BitmapCache cache;
    private CropImageView cropView;
    private ImageView statusView;

    private RootStatus rootStatus;
    private String lastPath;

    public CropImageLayout(Context context) {
        this(context, null);
    }

    public CropImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_crop_image, this);
        cache = BitmapCache.getInstance();
        cropView = (CropImageView) findViewById(R.id.crop_image);
        statusView = (ImageView) findViewById(R.id.status_image);
        // RootStatus gets the same views and cache, so its status behaviour and this layout act on
        // one shared state.
        rootStatus = new RootStatus(cropView, statusView, cache);
    }

    public void setImage(String path, boolean isDefault) {

        if (!TextUtils.isEmpty(lastPath)) {
            Matrix matrix = cropView.getMatrix();
            if (matrix != null) {
                // Copies the matrix so that later panning of the view cannot change the entry
                // stored for lastPath.
                matrix = new Matrix(matrix);
                cache.putCacheMatrix(lastPath, matrix);
            }
        }
        Matrix cacheMatrix = cache.getCacheMatrix(path);
        Bitmap cacheBitmap = cache.getBitmap(path);

        if (cacheBitmap != null) {
            cropView.setImageBitmap(cacheBitmap);
            boolean isSquare = cacheBitmap.getWidth() == cacheBitmap.getHeight();
            // Default images go through the first status for their shape, and a stored matrix for
            // this path wins over that status's mode. If no first status exists yet, it is
            // created, its crop mode applied and every stored matrix dropped, so earlier positions
            // are lost.
            if (isDefault) {
                if (rootStatus.getFirstStatus(isSquare) != null) {
                    rootStatus.getFirstStatus(isSquare).behavior();
                    if (cacheMatrix != null) {
                        cropView.restoreMatrix(cacheMatrix);
                    } else {
                        cropView.setCropMode(rootStatus.getFirstStatus(isSquare).status());
                    }
                } else {
                    rootStatus.setFirstStatus(isSquare);
                    cropView.setCropMode(rootStatus.getFirstStatus(isSquare).status());
                    cache.clearCacheMatrix();
                }
            } else {
                // Other images always set the second status first, then restore this path's matrix
                // or apply that status's mode.
                rootStatus.setSecondStatus(isSquare);
                if (rootStatus.getSecondStatus(isSquare) != null) {
                    if (cacheMatrix != null) {
                        cropView.restoreMatrix(cacheMatrix);
                    } else {
                        cropView.setCropMode(rootStatus.getSecondStatus(isSquare).status());
                    }
                }
            }

        }

        // Updated even when the bitmap could not be loaded, so the next call saves the current
        // view matrix under this path.
        lastPath = path;
    }

    /**
     * 获取所有裁剪好的图片路径,如果cut失败不在返回List中
     *
     * @param files List<String> 原图路径
     * @return 返回裁剪过后图片路径，顺序和传入List顺序一致
     */
    public List<String> getAllCropFile(File parentFile, List<String> files) {
        List<String> allCutFiles = new ArrayList<>();

        if (files != null && !files.isEmpty()) {
            for (String str : files) {
                String file = getCropFile(parentFile, str);
                if (!TextUtils.isEmpty(file)) {
                    // Failed paths are dropped, so once one fails, result indices no longer line
                    // up with the input list.
                    allCutFiles.add(file);
                }
            }
        }
        return allCutFiles;
    }

    /**
     * 获取单个图片的裁剪文件
     *
     * @param strFile 原图地址
     * @return 新图地址
     */
    public String getCropFile(File cutDir, String strFile) {
        String tempFile = null;

        if (TextUtils.isEmpty(strFile) || cutDir == null){
            return tempFile;
        }

        try {
            Bitmap cacheBitmap = cache.getBitmap(strFile);
            if (cacheBitmap != null) {
                Matrix cacheMatrix = cache.getCacheMatrix(strFile);
                // A path with no stored matrix uses the view's current one. This includes the
                // image now on screen, whose matrix is only saved on the next setImage.
                if (cacheMatrix == null) {
                    cacheMatrix = cropView.getMatrix();
                }
                Bitmap bitmap = cache.cropBitmap(cropView.getWidth(), cropView.getHeight(),
                        cacheBitmap, cacheMatrix);
                if (bitmap != null) {
                    // The file name is the current time in milliseconds and the source path's
                    // hash, so pictures cropped in the same millisecond get different names. The
                    // return value stays null on empty input, a missing bitmap, a failed crop or
                    // any thrown error.
                    tempFile = FileUtil.saveBitmap(bitmap, cutDir, System.currentTimeMillis() + "_" + strFile.hashCode());
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return tempFile;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the process-wide BitmapCache, so every other holder of getInstance loses its
        // bitmaps and matrices too.
        cache.destory();
    }
}
