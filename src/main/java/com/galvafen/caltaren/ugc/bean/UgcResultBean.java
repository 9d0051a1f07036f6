/*
 * Parcelable carrier for one media result, holding a video flag, pixel width and height, a file
 * path and a cover path, so it can travel in Android intents and bundles.
 */
package com.galvafen.caltaren.ugc.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UgcResultBean implements Parcelable {
    public boolean isVideo;
    public int width;
    public int height;
    public String path;
    public String coverPath;

    public UgcResultBean() {
    }

    public UgcResultBean(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them (flag byte, width,
        // height, path, cover); changing one order without the other misreads every later field.
        isVideo = in.readByte() != 0;
        width = in.readInt();
        height = in.readInt();
        path = in.readString();
        coverPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as a single byte, 1 or 0, and is read back as true for any nonzero
        // byte.
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(path);
        dest.writeString(coverPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<UgcResultBean> CREATOR = new Creator<UgcResultBean>() {
        @Override
        public UgcResultBean createFromParcel(Parcel in) {
            return new UgcResultBean(in);
        }

        @Override
        public UgcResultBean[] newArray(int size) {
            return new UgcResultBean[size];
        }
    };
}
