/*
 * Holds one application to join a user group: the applicant, the target group and the times and
 * flags that go with it. The all-arguments constructor fills every field at once, while the
 * no-argument constructor leaves `operate` and `auditState` at 0 and everything else null so
 * setters can fill it. `rowId` is reached only through `getI`/`setI`, kept apart from the `id`
 * field.
 */
package com.galvafen.caltaren.bean;

import java.io.Serializable;

public class GroupApplyInfo implements Serializable {
    private static final long serialVersionUID = 1929927640049766692L;
    /**
     * Result codes 1 and 2 are public constants of the class; none of its own methods read them.
     */
    public static final int RESULT_PASS = 1;
    public static final int RESULT_DELETE = 2;
    /**
     * Row key, exposed as `getI`/`setI` rather than under its own name.
     */
    private Long rowId;

    /**
     * Starts at 0 for objects built with the no-argument constructor; the full constructor
     * overwrites it, including with null.
     */
    private Integer operate = 0;
    private Long id;
    private Long userGroupId;
    private String title;
    private Long userId;
    private String nickName;
    private String localPhoto;
    private String localPhotoUrl;
    private Long applyTime;
    private Integer saw;
    /**
     * The getter and setter sit above the field they wrap; field order has no effect on behaviour
     * here.
     */
    public Integer getAuditState() {
        return this.auditState;
    }
    public void setAuditState(Integer auditState) {
        this.auditState = auditState;
    }
    /**
     * Defaults to 0, the same way as `operate`.
     */
    private Integer auditState = 0;

    /**
     * Assigns each argument straight to its field with no checks, so a null `operate` or
     * `auditState` replaces the 0 default with null.
     */
    public GroupApplyInfo(Long rowId, Integer operate, Long id, Long userGroupId,
                          String title, Long userId, String nickName, String localPhoto,
                          String localPhotoUrl, Long applyTime, Integer saw, Integer auditState) {
        this.rowId = rowId;
        this.operate = operate;
        this.id = id;
        this.userGroupId = userGroupId;
        this.title = title;
        this.userId = userId;
        this.nickName = nickName;
        this.localPhoto = localPhoto;
        this.localPhotoUrl = localPhotoUrl;
        this.applyTime = applyTime;
        this.saw = saw;
        this.auditState = auditState;
    }

    public GroupApplyInfo() {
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

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserGroupId() {
        return this.userGroupId;
    }

    public void setUserGroupId(Long userGroupId) {
        this.userGroupId = userGroupId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getLocalPhoto() {
        return this.localPhoto;
    }

    public void setLocalPhoto(String localPhoto) {
        this.localPhoto = localPhoto;
    }

    public String getLocalPhotoUrl() {
        return this.localPhotoUrl;
    }

    public void setLocalPhotoUrl(String localPhotoUrl) {
        this.localPhotoUrl = localPhotoUrl;
    }

    public Long getApplyTime() {
        return this.applyTime;
    }

    public void setApplyTime(Long applyTime) {
        this.applyTime = applyTime;
    }

    public Integer getSaw() {
        return this.saw;
    }

    public void setSaw(Integer saw) {
        this.saw = saw;
    }
}
