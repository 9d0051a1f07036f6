/*
 * Holds a small summary of a user group: its group ids, title and invitation code, plus a row key
 * and an operation flag. Objects are built either with every field given or empty and then filled
 * by setters. The getters return the stored values unchanged.
 */
package com.galvafen.caltaren.bean;

import java.io.Serializable;

public class SimpleUserGroupInfo implements Serializable {
    private static final long serialVersionUID = 264146496148848367L;
    /**
     * Row key, read and written through `getI`/`setI`.
     */
    private Long rowId;

    /**
     * Starts at 0 for the no-argument constructor; the full constructor overwrites it, including
     * with null.
     */
    private Integer operate = 0;
    private Long userGroupId;
    private String invitationCode;
    private String title;
    private Long groupId;

    /**
     * Copies each argument straight into its field with no validation.
     */
    public SimpleUserGroupInfo(Long rowId, Integer operate, Long userGroupId,
                               String invitationCode, String title, Long groupId) {
        this.rowId = rowId;
        this.operate = operate;
        this.userGroupId = userGroupId;
        this.invitationCode = invitationCode;
        this.title = title;
        this.groupId = groupId;
    }

    /**
     * Leaves every field except `operate` null.
     */
    public SimpleUserGroupInfo() {
    }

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

    public Long getUserGroupId() {
        return this.userGroupId;
    }

    public void setUserGroupId(Long userGroupId) {
        this.userGroupId = userGroupId;
    }

    public String getInvitationCode() {
        return this.invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getGroupId() {
        return this.groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
