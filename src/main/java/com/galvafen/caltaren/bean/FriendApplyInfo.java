/*
 * Serializable data holder for one friend request, with an all-field constructor, an empty
 * constructor that leaves every field null, and a getter and setter per field. Every numeric field
 * is boxed, so any of them may be null, and unboxing such a null throws NullPointerException.
 */
package com.galvafen.caltaren.bean;

import java.io.Serializable;

/**
 * A friend request to the current user: id of the request, userId and name/icon of the sender,
 * remark the sender's message, status 0 while pending.
 */
public class FriendApplyInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized FriendApplyInfo objects readable across compatible
     * field changes.
     */
    private static final long serialVersionUID = -533110374662339715L;
    /**
     * Row key separate from the request's id, reached through getI and setI.
     */
    private Long rowId;
    private Long id;
    private Long userId;
    private String name;
    private String icon;
    private String remark;
    private Integer status;
    private Long timestamp;

    /**
     * Arguments follow field order. rowId, id and userId are three Longs in a row, and name, icon
     * and remark are three Strings in a row, so swapped arguments compile.
     */
    public FriendApplyInfo(Long rowId,
            Long id,
            Long userId,
            String name,
            String icon,
            String remark,
            Integer status,
            Long timestamp) {
        this.rowId = rowId;
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.icon = icon;
        this.remark = remark;
        this.status = status;
        this.timestamp = timestamp;
    }

    public FriendApplyInfo() {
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

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Boxed; compare it with equals or check for null before unboxing against a status value.
     */
    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
