/*
 * Pairs a display name with an optional bitmap transformation and a selection flag; a null
 * transformation means the unfiltered image.
 */
package com.galvafen.caltaren.ugc.edit.photo;

import java.io.Serializable;

import jp.wasabeef.glide.transformations.BitmapTransformation;

public class FilterBean implements Serializable {
    private static final long serialVersionUID = 4049371411283279657L;

    public String filterName;
    /**
     * Transient, so serialization drops it and a deserialized bean reads as unselected.
     */
    public transient boolean isSelect;
    public BitmapTransformation filter;

    public FilterBean(String filterName) {
        this.filterName = filterName;
        this.isSelect = false;
    }

    public FilterBean(String filterName, BitmapTransformation filter) {
        this.filterName = filterName;
        this.filter = filter;
        this.isSelect = false;
    }
}
