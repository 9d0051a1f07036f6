/*
 * Serializable holder for one image or video of a work: its server id, the work id it is grouped
 * under, the media type, the object and thumbnail URLs and the pixel size, plus a local rowId and
 * an operate status. Objects come either from the full constructor, which sets every field as
 * given, or from the no-argument one followed by setters.
 */
package com.galvafen.caltaren.bean;

import java.io.Serializable;

/**
 * One media object of a work (type 1 image, 2 video); groupId is the id of the work it is stored
 * under (WorkInfo.workObject).
 */
public class WorkBean implements Serializable {
    private static final long serialVersionUID = 2070086672815025950L;
    private Long rowId;
    /**
     * Defaults to IBean.STATUS_DEFAULT only through the no-argument constructor; the full
     * constructor can set it to anything, null included.
     */
    private Integer operate = IBean.STATUS_DEFAULT;
    private Long id;
    private Long groupId;
    private Integer type;
    private String objectUrl;
    private String thumbnailUrl;
    /**
     * Both size fields are boxed and stay null until set, so a missing size reads as null, not 0.
     */
    private Integer width;
    private Integer high;

    public WorkBean(Long rowId,
            Integer operate,
            Long id,
            Long groupId,
            Integer type,
            String objectUrl,
            String thumbnailUrl,
            Integer width,
            Integer high) {
        this.rowId = rowId;
        this.operate = operate;
        this.id = id;
        this.groupId = groupId;
        this.type = type;
        this.objectUrl = objectUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.width = width;
        this.high = high;
    }

    public WorkBean() {
    }

    /**
     * Returns the rowId field; it has no getter under its own name.
     */
    public Long getI() {
        return this.rowId;
    }

    public void setI(Long rowId) {
        this.rowId = rowId;
    }

    public Integer getOperate() {
        return this.operate;
    }

    public void setOperate(Integer operate) {
        this.operate = operate;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGroupId() {
        return this.groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getObjectUrl() {
        return this.objectUrl;
    }

    public void setObjectUrl(String objectUrl) {
        this.objectUrl = objectUrl;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public Integer getWidth() {
        return this.width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHigh() {
        return this.high;
    }

    public void setHigh(Integer high) {
        this.high = high;
    }
}
