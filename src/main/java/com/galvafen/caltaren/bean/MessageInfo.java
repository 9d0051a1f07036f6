/*
 * Serializable data holder for one message-centre entry that also serves as a row of a multi-item
 * adapter. It has the usual two constructors and a getter and setter per field. It also derives
 * the row's view type from messageType through transferType, so entries with equal keys share a
 * view type.
 */
package com.galvafen.caltaren.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * An entry of the message centre. messageType is the key of its style (w comment, c reply, n new
 * work, l like, fp friend request passed, r/q group removal/quit); time is in seconds; status 1
 * while the comment it names still exists.
 */
public class MessageInfo implements Serializable, MultiItemEntity {
    /**
     * A fixed serialVersionUID keeps serialized MessageInfo objects readable across compatible
     * field changes.
     */
    private static final long serialVersionUID = 565902305357693066L;
    /**
     * Row key separate from the message's id, reached through getI and setI.
     */
    private Long rowId;
    private Long id;
    /**
     * Key read by getItemType; a null key maps to view type 0.
     */
    private String messageType;
    private String nickName;
    private String photoUrl;
    private Long workId;
    private String iconUrl;
    private String title;
    private String comment;
    private String sourceComment;
    private String userGroupName;
    private Integer status;
    /**
     * Seconds, so multiply by 1000 before passing it to APIs that take milliseconds.
     */
    private Long time;

    /**
     * Arguments follow field order. Many Strings sit next to each other (messageType, nickName,
     * photoUrl, and later iconUrl through userGroupName), so swapped arguments compile.
     */
    public MessageInfo(Long rowId,
            Long id,
            String messageType,
            String nickName,
            String photoUrl,
            Long workId,
            String iconUrl,
            String title,
            String comment,
            String sourceComment,
            String userGroupName,
            Integer status,
            Long time) {
        this.rowId = rowId;
        this.id = id;
        this.messageType = messageType;
        this.nickName = nickName;
        this.photoUrl = photoUrl;
        this.workId = workId;
        this.iconUrl = iconUrl;
        this.title = title;
        this.comment = comment;
        this.sourceComment = sourceComment;
        this.userGroupName = userGroupName;
        this.status = status;
        this.time = time;
    }

    public MessageInfo() {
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

    public String getMessageType() {
        return this.messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhotoUrl() {
        return this.photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public Long getWorkId() {
        return this.workId;
    }

    public void setWorkId(Long workId) {
        this.workId = workId;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSourceComment() {
        return this.sourceComment;
    }

    public void setSourceComment(String sourceComment) {
        this.sourceComment = sourceComment;
    }

    public String getUserGroupName() {
        return this.userGroupName;
    }

    public void setUserGroupName(String userGroupName) {
        this.userGroupName = userGroupName;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    /**
     * View type for a message type key, as the multi-item adapter registers it; distinct keys give
     * distinct types.
     */
    public static int transferType(String messageType) {
        // String.hashCode of a one-letter key is that character's code, so w gives 119, c gives 99
        // and l gives 108. The two-letter key fp gives 102 * 31 + 112 = 3274.
        return messageType == null ? 0 : messageType.hashCode();
    }

    @Override
    public int getItemType() {
        // Recomputed from messageType on every call, so after setMessageType the row reports the
        // new type.
        return transferType(messageType);
    }
}
