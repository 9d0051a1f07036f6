/*
 * Host stand-in: the device's media provider (authority "media"). Robolectric has none, so a
 * MediaStore query answers null there. This one keeps the files the host puts on the device's
 * storage in an SQLite table with the MediaStore columns (_id, _data, mime_type, width, height,
 * duration, media_type) and answers queries on MediaStore.Files.getContentUri("external") with the
 * caller's own projection, selection and order, as the device's provider does. What an app inserts
 * (MediaStore.Images.Media.insertImage, a video's row) is kept the same way: its file is written
 * through openFile under Pictures/ and, once written, its size is read as the media scanner does.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DeviceMediaStore extends ContentProvider {

    private static final String[] COLUMNS = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Files.FileColumns.MEDIA_TYPE};

    private static SQLiteDatabase db;

    /** Installs the provider; the table lives as long as the process. */
    public static void install() {
        db = null;
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    private static synchronized SQLiteDatabase db() {
        if (db == null) {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                    + " mime_type TEXT, width INTEGER, height INTEGER, duration INTEGER, media_type INTEGER)");
        }
        return db;
    }

    /**
     * Writes a JPEG of one colour at DCIM/&lt;relativePath&gt; on the external storage, as a camera
     * would, and registers it as the media scanner does.
     */
    public static File addImage(String relativePath, int width, int height, int color) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), relativePath);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        bitmap.setPixel(0, 0, Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.WIDTH, width);
        values.put(MediaStore.MediaColumns.HEIGHT, height);
        values.put(MediaStore.Video.VideoColumns.DURATION, 0);
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        db().insert("files", null, values);
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db().query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A new row; the file goes to Pictures/DISPLAY_NAME when the caller names none. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = known(values);
        if (!row.containsKey(MediaStore.Files.FileColumns.MEDIA_TYPE)) {
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, uri.getPathSegments().contains("video")
                    ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
            row.put(MediaStore.MediaColumns.DATA, new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getAbsolutePath());
        }
        return ContentUris.withAppendedId(uri, db().insert("files", null, row));
    }

    /** The row's file, to write or read. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(path(ContentUris.parseId(uri)));
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        long id = idOf(uri);
        return id < 0 ? db().delete("files", selection, selectionArgs)
                : db().delete("files", "_id=?", new String[]{String.valueOf(id)});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        long id = idOf(uri);
        if (id < 0) {
            return db().update("files", known(values), selection, selectionArgs);
        }
        // a row named by its id has been written: its picture's size is read as the scanner does
        ContentValues row = known(values);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path(id), size);
        if (size.outWidth > 0) {
            row.put(MediaStore.MediaColumns.WIDTH, size.outWidth);
            row.put(MediaStore.MediaColumns.HEIGHT, size.outHeight);
        }
        return row.size() == 0 ? 1 : db().update("files", row, "_id=?", new String[]{String.valueOf(id)});
    }

    private static String path(long id) {
        return DatabaseUtils.stringForQuery(db(), "SELECT _data FROM files WHERE _id=?", new String[]{String.valueOf(id)});
    }

    private static long idOf(Uri uri) {
        try {
            return ContentUris.parseId(uri);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The values of the columns this table keeps; the provider's other columns are not needed here. */
    private static ContentValues known(ContentValues values) {
        ContentValues row = new ContentValues();
        for (String column : COLUMNS) {
            if (values.containsKey(column)) {
                row.put(column, values.getAsString(column));
            }
        }
        return row;
    }
}
