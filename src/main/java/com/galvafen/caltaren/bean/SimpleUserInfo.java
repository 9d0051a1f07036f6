/*
 * Serializable holder for one user as shown with a work or group: a nickname, a local photo path
 * and its id, and the groupId the row is filed under, plus a local rowId and an operate status. It
 * is filled either by the full constructor or by setters after the no-argument one.
 */
package com.galvafen.caltaren.bean;

import java.io.Serializable;

/**
 * A user as shown beside a work or in a group; groupId is the work or group the row is stored
 * under, so one user may have a row per work or group.
 */
public class SimpleUserInfo implements Serializable {
    private static final long serialVersionUID = 796797920225769405L;
    private Long rowId;
    /**
     * Starts at IBean.STATUS_DEFAULT only for objects made by the no-argument constructor; the
     * full constructor overwrites it with whatever it is given, null included.
     */
    private Integer operate = IBean.STATUS_DEFAULT;
    private Long id;
    private String nickName;
    private String localPhoto;
    /**
     * Kept as a String, unlike the Long id.
     */
    private String localPhotoId;
    private Long groupId;

    public SimpleUserInfo(Long rowId,
            Integer operate,
            Long id,
            String nickName,
            String localPhoto,
            String localPhotoId,
            Long groupId) {
        this.rowId = rowId;
        this.operate = operate;
        this.id = id;
        this.nickName = nickName;
        this.localPhoto = localPhoto;
        this.localPhotoId = localPhotoId;
        this.groupId = groupId;
    }

    public SimpleUserInfo() {
    }

    /**
     * Returns rowId; the field has no getter under its own name.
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

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLocalPhoto() {
        return this.localPhoto;
    }

    public void setLocalPhoto(String localPhoto) {
        this.localPhoto = localPhoto;
    }

    public String getLocalPhotoId() {
        return this.localPhotoId;
    }

    public void setLocalPhotoId(String localPhotoId) {
        this.localPhotoId = localPhotoId;
    }

    public Long getGroupId() {
        return this.groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
