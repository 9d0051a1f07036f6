package com.galvafen.caltaren.bean;

import java.io.Serializable;

/**
 * A friend, or a user found by search; name is the remark if one is set, else the nick name.
 * whetherFriend is 1 when the user is already a friend of the current user.
 */
public class FriendInfo implements Serializable {
    private static final long serialVersionUID = -3401810709029716855L;
    private Long rowId;
    private Long id;
    private String name;
    private String icon;
    private Integer whetherFriend;

    public FriendInfo(Long rowId,
            Long id,
            String name,
            String icon,
            Integer whetherFriend) {
        this.rowId = rowId;
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.whetherFriend = whetherFriend;
    }

    public FriendInfo() {
    }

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

    public Integer getWhetherFriend() {
        return this.whetherFriend;
    }

    public void setWhetherFriend(Integer whetherFriend) {
        this.whetherFriend = whetherFriend;
    }
}
