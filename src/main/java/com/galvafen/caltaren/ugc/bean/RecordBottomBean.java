/*
 * Plain public-field holder pairing a display name, icon and selection flag with optional music,
 * filter and image sources.
 */
package com.galvafen.caltaren.ugc.bean;

public class RecordBottomBean {
    public String name;
    public String icon;
    public boolean isSelect;
    public int drawableId;
    public String musicPath;
    public String musicUrl;
    public String filterConfig;
    public String filterAcvPath;
    public String imagePath;
}
