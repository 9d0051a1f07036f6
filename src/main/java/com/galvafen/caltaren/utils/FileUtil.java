package com.galvafen.caltaren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * App folders (each path ends with a separator and exists once asked for) and file helpers.
 * Sizes are in KB.
 */
public final class FileUtil {

    private FileUtil() {
    }

    private static String dir(File parent, String name) {
        File dir = name == null ? parent : new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    private static File filesRoot(Context context) {
        File root = context.getExternalFilesDir(null);
        return root != null ? root : context.getFilesDir();
    }

    /**
     * Temporary files (compress and crop output, player cache); cleared freely.
     */
    public static String getCachePath(Context context) {
        File cache = context.getExternalCacheDir();
        return dir(cache != null ? cache : context.getCacheDir(), "temp");
    }

    public static String getImagePath(Context context) {
        return dir(filesRoot(context), "image");
    }

    public static String getVideoPath(Context context) {
        return dir(filesRoot(context), "video");
    }

    public static String getCameraPath(Context context) {
        return dir(filesRoot(context), "camera");
    }

    /**
     * The suffix with its dot (".jpg"), or "" when the name has none.
     */
    public static String getFileSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = getUrlFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /**
     * The last segment of a path or URL.
     */
    public static String getUrlFileName(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Deletes what is inside dir and keeps dir itself.
     */
    public static void clearDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDir(file);
            }
            file.delete();
        }
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static void deleteDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        clearDir(dir);
        dir.delete();
    }

    public static long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() / 1024 : 0;
    }

    public static long getDirSize(File dir) {
        return sizeInBytes(dir) / 1024;
    }

    private static long sizeInBytes(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeInBytes(child);
            }
        }
        return size;
    }

    /**
     * Copies src to target; false when it could not.
     */
    public static boolean fileChannelCopy(String srcPath, String targetPath) {
        if (!isFileExists(srcPath) || TextUtils.isEmpty(targetPath)) {
            return false;
        }
        File target = new File(targetPath);
        if (target.getParentFile() != null && !target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        try (FileInputStream in = new FileInputStream(srcPath);
             FileOutputStream out = new FileOutputStream(target);
             FileChannel inChannel = in.getChannel();
             FileChannel outChannel = out.getChannel()) {
            inChannel.transferTo(0, inChannel.size(), outChannel);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes bitmap as a JPEG named name (".jpg" is added when missing) in dir; the file's path,
     * or null when it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, File dir, String name) {
        if (bitmap == null || dir == null || TextUtils.isEmpty(name)) {
            return null;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name.endsWith(".jpg") ? name : name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * saveBitmap into the app's image folder.
     */
    public static String savePictureBitmap(Context context, Bitmap bitmap, String name) {
        return saveBitmap(bitmap, new File(getImagePath(context)), name);
    }
}
