/*
 * Describes a group category with its title, default title, icon, descriptions and suffix. It is a
 * plain value holder: the full constructor or the setters fill the fields, and the getters return
 * them unchanged. Nothing in it derives one field from another, so `icon` and `iconUrl`, and the
 * three description strings, must each be set on their own.
 */
package com.galvafen.caltaren.bean;

import java.io.Serializable;

public class GroupTypeInfo implements Serializable {
    private static final long serialVersionUID = -3265757891703776813L;
    /**
     * Row key, reached through `getI`/`setI`; `GroupInfo` uses this value as its `typeId` when a
     * type is attached with `setUserGroupTypeInfo`.
     */
    private Long rowId;
    private Long id;
    private String title;
    private String defaultTitle;
    private String icon;
    private String iconUrl;
    private String desc;
    private String shareDesc;
    private String suffix;
    private String simpleShareDesc;

    /**
     * Assigns each argument in order with no checks; nulls are kept as nulls.
     */
    public GroupTypeInfo(Long rowId, Long id, String title, String defaultTitle,
            String icon, String iconUrl, String desc, String shareDesc,
            String suffix, String simpleShareDesc) {
        this.rowId = rowId;
        this.id = id;
        this.title = title;
        this.defaultTitle = defaultTitle;
        this.icon = icon;
        this.iconUrl = iconUrl;
        this.desc = desc;
        this.shareDesc = shareDesc;
        this.suffix = suffix;
        this.simpleShareDesc = simpleShareDesc;
    }

    /**
     * Leaves every field null until setters run.
     */
    public GroupTypeInfo() {
    }

    /**
     * Returns the stored `id`, which is separate from the row key returned by `getI`.
     */
    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getSimpleShareDesc() {
        return simpleShareDesc;
    }

    /**
     * Returns `rowId`; `GroupInfo.setUserGroupTypeInfo` copies this value into `typeId`.
     */
    public Long getI() {
        return this.rowId;
    }

    public void setI(Long rowId) {
        this.rowId = rowId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDefaultTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setSimpleShareDesc(String simpleShareDesc) {
        this.simpleShareDesc = simpleShareDesc;
    }
}
