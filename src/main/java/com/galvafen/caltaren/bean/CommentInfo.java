/*
 * Serializable data holder for one comment, with two constructors and a getter and setter per
 * field. The no-argument constructor leaves every field null except operate, which starts at
 * IBean.STATUS_DEFAULT. The all-field constructor copies each argument as given, so a null operate
 * argument replaces that default.
 */
package com.galvafen.caltaren.bean;

import java.io.Serializable;

/**
 * A comment on a work; groupId is the id of the work it is stored under (WorkInfo.comments),
 * realParentId the comment it replies to.
 */
public class CommentInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized CommentInfo objects readable after compatible
     * field changes; changing the number makes existing serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 291210198390427050L;
    /**
     * Row key held apart from the comment's id, read and written through getI and setI.
     */
    private Long rowId;
    /**
     * Boxed Integer, so it can become null when set through the constructor or setOperate.
     */
    private Integer operate = IBean.STATUS_DEFAULT;
    private Long id;
    private Long groupId;
    private Long workId;
    private Long userId;
    private String nickName;
    private String photo;
    private String photoUrl;
    private String comment;
    private String path;
    private Long realParentId;
    private String parentNickName;
    /**
     * Boxed Long; unboxing a null time throws NullPointerException.
     */
    private Long time;

    /**
     * Takes the fields in declaration order. Several Longs (id, groupId, workId, userId) and
     * several Strings sit side by side, so callers must keep this order, because swapped arguments
     * still compile.
     */
    public CommentInfo(Long rowId,
            Integer operate,
            Long id,
            Long groupId,
            Long workId,
            Long userId,
            String nickName,
            String photo,
            String photoUrl,
            String comment,
            String path,
            Long realParentId,
            String parentNickName,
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
        this.comment = comment;
        this.path = path;
        this.realParentId = realParentId;
        this.parentNickName = parentNickName;
        this.time = time;
    }

    /**
     * Leaves the fields for the setters to fill.
     */
    public CommentInfo() {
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

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getRealParentId() {
        return this.realParentId;
    }

    public void setRealParentId(Long realParentId) {
        this.realParentId = realParentId;
    }

    public String getParentNickName() {
        return this.parentNickName;
    }

    public void setParentNickName(String parentNickName) {
        this.parentNickName = parentNickName;
    }

    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
