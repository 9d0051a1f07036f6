/*
 * Carries the fields of a push message about a work, a comment or a user group. It declares only
 * getters, with no setters and no constructor beyond the implicit one. Fields therefore stay null
 * unless something writes private fields directly, such as reflection-based deserialization.
 */
package com.galvafen.caltaren.bean;

import java.io.Serializable;

public class PushInfo implements Serializable {
    private static final long serialVersionUID = -8719301866971171057L;
    /**
     * The message type is kept as a free-form string; this class does not check or restrict its
     * value.
     */
    private String type;
    private Long workId;
    private Long commentId;
    private Long userId;
    private String nickName;
    private String path;
    private String comment;
    private String parentNickName;
    private Long topCommentId;
    private String iconUrl;
    /**
     * Unlike the other identifiers, which are `Long`, this one is stored as a `String`.
     */
    private String messageId;
    private Long userGroupId;
    private String userGroupName;

    public String getType() {
        return type;
    }

    public Long getWorkId() {
        return workId;
    }

    public Long getCommentId() {
        return commentId;
    }

    public Long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPath() {
        return path;
    }

    public String getComment() {
        return comment;
    }

    public String getParentNickName() {
        return parentNickName;
    }

    public Long getTopCommentId() {
        return topCommentId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMessageId() {
        return messageId;
    }

    public Long getUserGroupId() {
        return userGroupId;
    }

    public String getUserGroupName() {
        return userGroupName;
    }
}
