/*
 * Intent extra keys shared by the group screens, and the maximum group name length.
 */
package com.galvafen.caltaren.group;

/**
 * 与群组一起的常量
 */
public final class GroupConstant {
    // 与群有关的常量
    public static final String KEY_CACHE_GROUP_INFO = "KeyCacheGroupInfo";
    public static final String KEY_CACHE_GROUP_TYPE = "KeyCacheGroupType";

    public static final int KEY_MAX_GROUP_NAME_LENGTH = 16;
}
