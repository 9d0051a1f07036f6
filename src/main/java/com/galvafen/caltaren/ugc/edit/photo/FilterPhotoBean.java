/*
 * Holds one photo path and the transformation chosen for it; filter is null after construction.
 */
package com.galvafen.caltaren.ugc.edit.photo;

import java.io.Serializable;

import jp.wasabeef.glide.transformations.BitmapTransformation;

public class FilterPhotoBean implements Serializable {
    private static final long serialVersionUID = -3612633217410199556L;
    public String path;
    public BitmapTransformation filter;

    public FilterPhotoBean(String path) {
        this.path = path;
    }
}
