package com.galvafen.caltaren.add;

import com.galvafen.caltaren.bean.FriendApplyInfo;
import com.galvafen.caltaren.bean.FriendInfo;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.info.UserInfoManager;

import java.util.Objects;

/**
 * One row of the add-friend list. Mode 1 is a friend request to the current user (id is the
 * request id, i its local row, reason the sender's message); mode 2 is a search result (id is the
 * user id). status true means the row's action (accept / apply) can still be taken.
 */
public class AddFriendUI {

    private Long i;
    private Long id;
    private String name;
    private String icon;
    private String reason;
    private int mode;
    private boolean status;

    public AddFriendUI(FriendApplyInfo info) {
        this.mode = 1;
        this.i = info.getI();
        this.id = info.getId();
        this.name = info.getName();
        this.icon = info.getIcon();
        this.reason = info.getRemark();
        // status 0 while the request is pending
        this.status = info.getStatus() == null || info.getStatus() == 0;
    }

    public AddFriendUI(FriendInfo info) {
        this.mode = 2;
        this.i = info.getI();
        this.id = info.getId();
        this.name = info.getName();
        this.icon = info.getIcon();
        // Friends and the current user himself cannot be applied for.
        UserInfo userInfo = UserInfoManager.getInstance().userInfo();
        boolean isMe = userInfo != null && Objects.equals(userInfo.getId(), info.getId());
        this.status = !isMe && (info.getWhetherFriend() == null || info.getWhetherFriend() != 1);
    }

    public Long getI() {
        return i;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getReason() {
        return reason;
    }

    public int getMode() {
        return mode;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
