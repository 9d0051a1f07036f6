/*
 * Serializable data holder for one like, laid out like CommentInfo without the comment text, path
 * and reply fields. The no-argument constructor leaves every field null except operate, which
 * starts at IBean.STATUS_DEFAULT. The all-field constructor copies its arguments as given,
 * including a null operate.
 */
package com.galvafen.caltaren.bean;

import java.io.Serializable;

/**
 * A like on a work; groupId is the id of the work it is stored under (WorkInfo.likedList).
 */
public class LikedInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized LikedInfo objects readable across compatible field
     * changes.
     */
    private static final long serialVersionUID = -1164773597637363867L;
    /**
     * Row key separate from the like's id, reached through getI and setI.
     */
    private Long rowId;
    /**
     * Boxed Integer, so setOperate or the constructor can make it null.
     */
    private Integer operate = IBean.STATUS_DEFAULT;
    private Long id;
    private Long groupId;
    private Long workId;
    private Long userId;
    private String nickName;
    private String photo;
    private String photoUrl;
    private Long time;

    /**
     * Arguments follow field order: rowId, operate, then four Long ids (id, groupId, workId,
     * userId) whose order the compiler cannot check.
     */
    public LikedInfo(Long rowId,
            Integer operate,
            Long id,
            Long groupId,
            Long workId,
            Long userId,
            String nickName,
            String photo,
            String photoUrl,
            Long time) {
        this.rowId = rowId;
        this.operate = operate;
        this.id = id;
        this.groupId = groupId;
        this.workId = workId;
        this.userId = userId;
        this.nickName = nickName;
        this.photo = photo;
        this.photoUrl = photoUrl;
        this.time = time;
    }

    public LikedInfo() {
    }

    /**
     * Returns rowId, not id.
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

    public Long getWorkId() {
        return this.workId;
    }

    public void setWorkId(Long workId) {
        this.workId = workId;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoto() {
        return this.photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhotoUrl() {
        return this.photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * Boxed; a like built without a time returns null here.
     */
    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
