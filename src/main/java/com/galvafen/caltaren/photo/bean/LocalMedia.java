/*
 * Holds one picked image or video: its original path, the crop and compression output paths,
 * duration, selection state, type and pixel size, and carries it between components as a
 * Parcelable. Other code reads and fills it in stages; for example, the compressor uses cutPath
 * instead of path when isCut is set, then stores compressPath. The Parcel constructor and
 * writeToParcel list the fields in the same order with the same types, so a field added to one
 * needs the same slot in the other.
 */
package com.galvafen.caltaren.photo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地图片/视频：原路径，裁剪后的路径(cutPath)，压缩后的路径(compressPath)，类型与尺寸
 */
public class LocalMedia implements Parcelable {
    private String path;
    private String cutPath;
    private String compressPath;
    /**
     * Milliseconds; the grid divides it by 1000 and shows it as minutes and seconds.
     */
    private long duration;
    private boolean isChecked;
    private boolean isCut;
    /**
     * The compressor sets this to true both when it writes a new JPEG and when it passes a small
     * file through unchanged.
     */
    private boolean compressed;
    private int position;
    private int num;
    /**
     * 0 全部，1 图片，2 视频
     */
    private int mimeType;
    /**
     * 形如 "image/jpeg"、"video/mp4"
     */
    private String pictureType;
    private int width;
    private int height;

    public LocalMedia() {
    }

    /**
     * Leaves cutPath, compressPath, pictureType and the size unset, so PictureMimeType.isVideo
     * treats this object as an image until setPictureType is called.
     */
    public LocalMedia(String path, long duration, boolean isChecked, int position, int num, int mimeType) {
        this.path = path;
        this.duration = duration;
        this.isChecked = isChecked;
        this.position = position;
        this.num = num;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isCut() {
        return isCut;
    }

    public void setCut(boolean cut) {
        isCut = cut;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public int getPosition() {
        return position;
    }

    public int getNum() {
        return num;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them; each boolean travels as one
     * byte, where any non-zero value means true.
     */
    protected LocalMedia(Parcel in) {
        path = in.readString();
        cutPath = in.readString();
        compressPath = in.readString();
        duration = in.readLong();
        isChecked = in.readByte() != 0;
        isCut = in.readByte() != 0;
        compressed = in.readByte() != 0;
        position = in.readInt();
        num = in.readInt();
        mimeType = in.readInt();
        pictureType = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(cutPath);
        dest.writeString(compressPath);
        dest.writeLong(duration);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeByte((byte) (isCut ? 1 : 0));
        dest.writeByte((byte) (compressed ? 1 : 0));
        dest.writeInt(position);
        dest.writeInt(num);
        dest.writeInt(mimeType);
        dest.writeString(pictureType);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcel looks up this static field by the name CREATOR to rebuild instances and arrays of
     * them.
     */
    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
