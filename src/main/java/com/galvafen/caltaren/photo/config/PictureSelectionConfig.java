/*
 * Holds every option of one picking session as public fields. The defaults are set in one private
 * reset, used by both the public constructor and getCleanInstance. The shared copy is built lazily
 * by the nested holder class on the first getInstance call. getCleanInstance resets that same
 * object, so anyone already holding it sees the defaults too. The Parcel constructor builds a
 * separate object, not the shared one, reading fields in writeToParcel's order.
 */
package com.galvafen.caltaren.photo.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片/视频选择配置。getInstance 返回进程内共享的一份，getCleanInstance 把它恢复为默认值后返回。
 * 经 Bundle 传给 SelectPhotoFragment，也会被 JsonUtils.cloneObj 复制。
 */
public final class PictureSelectionConfig implements Parcelable {
    /**
     * 0 全部，1 图片，2 视频
     */
    public int mimeType;
    public boolean isCamera;
    public boolean isGif;
    /**
     * Limit for images only; the grid adapter caps videos at one whatever this says.
     */
    public int maxSelectNum;
    /**
     * 视频时长范围，毫秒
     */
    public int videoMaxSecond;
    public int videoMinSecond;
    /**
     * 单个视频的最大大小(KB)，与 FileUtil.getFileSize 同一单位
     */
    public long maxVideoSize;
    public int overrideWidth;
    public int overrideHeight;
    public boolean zoomAnim;

    public boolean enableCrop;
    public boolean showCropFrame;
    public boolean showCropGrid;
    public boolean isDragFrame;
    public boolean scaleEnabled;
    public boolean rotateEnabled;
    public boolean hideBottomControls;
    public boolean freeStyleCropEnabled;
    public int cropCompressQuality;
    /**
     * Together with aspect_ratio_y this gives the crop ratio, 1:1 by default.
     */
    public int aspect_ratio_x;
    public int aspect_ratio_y;
    public String cropSavePath;

    public boolean isCompress;
    /**
     * 小于该值(KB)的图片不压缩
     */
    public int minimumCompressSize;
    public String compressSavePath;

    /**
     * 选满后再选：true 取消最早选中的一张，false 提示已达上限
     */
    public boolean isCancelFirstWhenGreatThanMax;

    /**
     * New instances get the same defaults as a reset shared copy.
     */
    public PictureSelectionConfig() {
        reset();
    }

    private void reset() {
        mimeType = PictureMimeType.TYPE_ALL;
        isCamera = false;
        isGif = false;
        maxSelectNum = 9;
        // Integer.MAX_VALUE leaves the longest video unbounded by default.
        videoMaxSecond = Integer.MAX_VALUE;
        videoMinSecond = 0;
        // 100 * 1024 KB, that is 102400 KB or 100 MB.
        maxVideoSize = 100 * 1024;
        overrideWidth = 0;
        overrideHeight = 0;
        zoomAnim = true;
        enableCrop = false;
        showCropFrame = true;
        showCropGrid = true;
        isDragFrame = true;
        scaleEnabled = true;
        rotateEnabled = false;
        hideBottomControls = true;
        freeStyleCropEnabled = false;
        cropCompressQuality = 90;
        aspect_ratio_x = 1;
        aspect_ratio_y = 1;
        cropSavePath = "";
        isCompress = false;
        minimumCompressSize = 100;
        compressSavePath = "";
        isCancelFirstWhenGreatThanMax = false;
    }

    public static PictureSelectionConfig getInstance() {
        return Sub.INSTANCE;
    }

    /**
     * Resets the shared object in place instead of making a new one. A caller must therefore take
     * it before setting options; anything set earlier through getInstance is lost.
     */
    public static PictureSelectionConfig getCleanInstance() {
        PictureSelectionConfig config = getInstance();
        config.reset();
        return config;
    }

    /**
     * The JVM initialises this holder only when INSTANCE is first read, so creation is lazy and
     * happens once without explicit locking.
     */
    private static final class Sub {
        private static final PictureSelectionConfig INSTANCE = new PictureSelectionConfig();
    }

    /**
     * Reads fields in exactly writeToParcel's order; a mismatch would shift every later value.
     * Booleans are single bytes, with non-zero meaning true.
     */
    protected PictureSelectionConfig(Parcel in) {
        mimeType = in.readInt();
        isCamera = in.readByte() != 0;
        isGif = in.readByte() != 0;
        maxSelectNum = in.readInt();
        videoMaxSecond = in.readInt();
        videoMinSecond = in.readInt();
        maxVideoSize = in.readLong();
        overrideWidth = in.readInt();
        overrideHeight = in.readInt();
        zoomAnim = in.readByte() != 0;
        enableCrop = in.readByte() != 0;
        showCropFrame = in.readByte() != 0;
        showCropGrid = in.readByte() != 0;
        isDragFrame = in.readByte() != 0;
        scaleEnabled = in.readByte() != 0;
        rotateEnabled = in.readByte() != 0;
        hideBottomControls = in.readByte() != 0;
        freeStyleCropEnabled = in.readByte() != 0;
        cropCompressQuality = in.readInt();
        aspect_ratio_x = in.readInt();
        aspect_ratio_y = in.readInt();
        cropSavePath = in.readString();
        isCompress = in.readByte() != 0;
        minimumCompressSize = in.readInt();
        compressSavePath = in.readString();
        isCancelFirstWhenGreatThanMax = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mimeType);
        dest.writeByte((byte) (isCamera ? 1 : 0));
        dest.writeByte((byte) (isGif ? 1 : 0));
        dest.writeInt(maxSelectNum);
        dest.writeInt(videoMaxSecond);
        dest.writeInt(videoMinSecond);
        dest.writeLong(maxVideoSize);
        dest.writeInt(overrideWidth);
        dest.writeInt(overrideHeight);
        dest.writeByte((byte) (zoomAnim ? 1 : 0));
        dest.writeByte((byte) (enableCrop ? 1 : 0));
        dest.writeByte((byte) (showCropFrame ? 1 : 0));
        dest.writeByte((byte) (showCropGrid ? 1 : 0));
        dest.writeByte((byte) (isDragFrame ? 1 : 0));
        dest.writeByte((byte) (scaleEnabled ? 1 : 0));
        dest.writeByte((byte) (rotateEnabled ? 1 : 0));
        dest.writeByte((byte) (hideBottomControls ? 1 : 0));
        dest.writeByte((byte) (freeStyleCropEnabled ? 1 : 0));
        dest.writeInt(cropCompressQuality);
        dest.writeInt(aspect_ratio_x);
        dest.writeInt(aspect_ratio_y);
        // writeString also carries null, so a null path survives the round trip.
        dest.writeString(cropSavePath);
        dest.writeByte((byte) (isCompress ? 1 : 0));
        dest.writeInt(minimumCompressSize);
        dest.writeString(compressSavePath);
        dest.writeByte((byte) (isCancelFirstWhenGreatThanMax ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel framework finds this static field by name to rebuild configs taken from a Bundle.
     */
    public static final Creator<PictureSelectionConfig> CREATOR = new Creator<PictureSelectionConfig>() {
        @Override
        public PictureSelectionConfig createFromParcel(Parcel in) {
            return new PictureSelectionConfig(in);
        }

        @Override
        public PictureSelectionConfig[] newArray(int size) {
            return new PictureSelectionConfig[size];
        }
    };
}
