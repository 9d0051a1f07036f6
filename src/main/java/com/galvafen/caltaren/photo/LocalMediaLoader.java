/*
 * Queries MediaStore's files table for images, videos or both, depending on type. It builds the
 * selection and its arguments together, then groups each row into a folder by its parent
 * directory. loadAllMedia runs queryFolders off the main thread and hands the folders to the
 * listener on the main thread. When anything is found, the folders are sorted by count and an
 * extra folder holding all the media is put in front. Errors and a null cursor produce an empty
 * list.
 */
package com.galvafen.caltaren.photo;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.photo.bean.LocalMedia;
import com.galvafen.caltaren.photo.bean.LocalMediaFolder;
import com.galvafen.caltaren.photo.config.PictureMimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 从 MediaStore 读取本地图片/视频并按所在目录分组。查询在 io 线程执行，结果在主线程回调；
 * 第一个目录是全部媒体。
 */
public class LocalMediaLoader {
    /**
     * The external files table holds images and videos together, which lets one query return both.
     */
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    /**
     * Rows come back with the highest _ID first. The "all" folder and each directory's first image
     * follow this order.
     */
    private static final String ORDER_BY = MediaStore.Files.FileColumns._ID + " DESC";
    private static final String DURATION = MediaStore.Video.VideoColumns.DURATION;
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            DURATION,
            MediaStore.Files.FileColumns.MEDIA_TYPE};

    private Context context;
    private int type;
    private boolean isGif;
    /**
     * Both bounds are bound as-is against the DURATION column and are inclusive.
     */
    private long videoMaxS;
    private long videoMinS;

    public interface LocalMediaLoadListener {
        void loadComplete(List<LocalMediaFolder> folders);
    }

    public LocalMediaLoader(Context context, int type, boolean isGif, long videoMaxS, long videoMinS) {
        this.context = context;
        this.type = type;
        this.isGif = isGif;
        this.videoMaxS = videoMaxS;
        this.videoMinS = videoMinS;
    }

    /**
     * On error the listener still gets an empty list, so it is called exactly once unless the
     * subscription is disposed first.
     */
    public void loadAllMedia(final LocalMediaLoadListener listener) {
        // The answer is dropped once the asking screen is destroyed.
        Disposable load = Observable.fromCallable(this::queryFolders)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::loadComplete, throwable -> {
                    throwable.printStackTrace();
                    listener.loadComplete(new ArrayList<>());
                });
        // Only an Activity context ties the load to a lifecycle. With any other context, the query
        // runs to completion.
        if (context instanceof Activity) {
            Api.manageLifeCycle((Activity) context, load);
        }
    }

    private List<LocalMediaFolder> queryFolders() {
        List<LocalMediaFolder> folders = new ArrayList<>();
        List<LocalMedia> all = new ArrayList<>();
        // The GIF exclusion is added only when isGif is false. The argument list must then carry
        // the extra "image/gif" value.
        String imageSelection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                + (isGif ? "" : " AND " + MediaStore.MediaColumns.MIME_TYPE + "!=?");
        String videoSelection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND "
                + DURATION + ">=? AND " + DURATION + "<=?";
        List<String> args = new ArrayList<>();
        String selection;
        // For an image-only load with isGif false, the selection is "media_type=? AND
        // mime_type!=?" with args [MEDIA_TYPE_IMAGE, "image/gif"]. Any type other than image or
        // video ORs both clauses, so image args must be added before video args to match the
        // placeholder order.
        if (type == PictureMimeType.TYPE_IMAGE) {
            selection = imageSelection;
            addImageArgs(args);
        } else if (type == PictureMimeType.TYPE_VIDEO) {
            selection = videoSelection;
            addVideoArgs(args);
        } else {
            selection = "(" + imageSelection + ") OR (" + videoSelection + ")";
            addImageArgs(args);
            addVideoArgs(args);
        }
        Cursor cursor = context.getContentResolver().query(QUERY_URI, PROJECTION, selection,
                args.toArray(new String[0]), ORDER_BY);
        // With no cursor, the result is empty and no "all" folder is added.
        if (cursor == null) {
            return folders;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                // Rows without a file path cannot be shown or grouped, so they are skipped.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                int mediaType = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));
                boolean isVideo = mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                String pictureType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
                // A missing MIME type is filled in: videos get "video/mp4", and images get a type
                // derived from the path.
                if (TextUtils.isEmpty(pictureType)) {
                    pictureType = isVideo ? "video/mp4" : PictureMimeType.createImageType(path);
                }
                LocalMedia media = new LocalMedia(path,
                        cursor.getLong(cursor.getColumnIndexOrThrow(DURATION)), false, 0, 0,
                        isVideo ? PictureMimeType.TYPE_VIDEO : PictureMimeType.TYPE_IMAGE);
                media.setPictureType(pictureType);
                media.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH)));
                media.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT)));
                all.add(media);
                // Each media item goes both into the flat list and into the folder of its parent
                // directory.
                getFolder(path, folders).getImages().add(media);
            }
        } finally {
            cursor.close();
        }
        // Sorting, counting and the "all" folder happen only when at least one row was kept.
        // Otherwise the list stays empty.
        if (!all.isEmpty()) {
            for (LocalMediaFolder folder : folders) {
                // Counts are set after the loop because getFolder only appends images and never
                // updates imageNum.
                folder.setImageNum(folder.getImages().size());
            }
            // 媒体多的目录排前面
            Collections.sort(folders, (f1, f2) -> f2.getImageNum() - f1.getImageNum());
            // Built after the sort so that inserting it at index 0 keeps it first. Its empty path
            // never matches a real directory.
            LocalMediaFolder allFolder = new LocalMediaFolder();
            // A video-only load gets the all-video label. Image and mixed loads use the
            // camera-roll label.
            allFolder.setName(context.getString(type == PictureMimeType.TYPE_VIDEO
                    ? R.string.picture_all_video : R.string.picture_camera_roll));
            allFolder.setPath("");
            allFolder.setImages(all);
            // The first row in query order, that is, the one with the highest _ID.
            allFolder.setFirstImagePath(all.get(0).getPath());
            allFolder.setImageNum(all.size());
            folders.add(0, allFolder);
        }
        return folders;
    }

    private void addImageArgs(List<String> args) {
        args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        // Pairs with the optional "mime_type!=?" in imageSelection. Both depend on the same isGif
        // check.
        if (!isGif) {
            args.add("image/gif");
        }
    }

    private void addVideoArgs(List<String> args) {
        args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        // The minimum comes before the maximum to match "DURATION>=? AND DURATION<=?".
        args.add(String.valueOf(videoMinS));
        args.add(String.valueOf(videoMaxS));
    }

    /**
     * 找到文件所在目录对应的相册，没有就新建一个
     */
    private LocalMediaFolder getFolder(String path, List<LocalMediaFolder> folders) {
        File folderFile = new File(path).getParentFile();
        // A path with no parent falls into a folder keyed "/".
        String folderPath = folderFile != null ? folderFile.getAbsolutePath() : "/";
        for (LocalMediaFolder folder : folders) {
            // This is a linear scan for each row, comparing absolute paths exactly.
            if (folderPath.equals(folder.getPath())) {
                return folder;
            }
        }
        LocalMediaFolder newFolder = new LocalMediaFolder();
        newFolder.setName(folderFile != null ? folderFile.getName() : folderPath);
        newFolder.setPath(folderPath);
        // The folder cover is the first row seen in that directory, which under the query order is
        // its highest _ID.
        newFolder.setFirstImagePath(path);
        folders.add(newFolder);
        return newFolder;
    }
}
