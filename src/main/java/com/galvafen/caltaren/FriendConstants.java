package com.galvafen.caltaren;

/**
 * 朋友相关常量
 */
public class FriendConstants {

    /**
     * 添加朋友 - 通过好友申请列表跳转
     */
    public static final int MODE_ADD_FRIEND_APPLY = 1;

    /**
     * 添加朋友 - 通过搜索页面跳转
     */
    public static final int MODE_ADD_FRIEND_SEARCH = 2;
}
