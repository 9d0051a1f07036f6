package com.galvafen.caltaren.crop.model;

/**
 * EXIF data of a loaded image, handed over with the bitmap in BitmapLoadCallback.
 */
public class ExifInfo {
}
