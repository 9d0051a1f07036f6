/*
 * Integer state codes. FALSE and TRUE mark whether messages exist; for the other codes, the
 * leading hex digit groups them: A for groups, B for dynamics, C for messages and D for friends.
 */
package com.galvafen.caltaren.configs;

public interface StateKey {
    /**
     * 没有消息
     */
    int FALSE = 0x0000;
    /**
     * 有消息
     */
    int TRUE = 0xAAAA;
    /**
     * 新的消息
     */
    int MESSAGE_NEW = 0xC001;
    /**
     * 新的动态
     */
    int DYNAMIC_NEW_WORK = 0xB001;
    /**
     * 创建小组
     */
    int GROUP_CREATE = 0xA001;
    /**
     * 加入小组
     */
    int GROUP_JOIN = 0xA002;
    /**
     * 小组申请
     */
    int GROUP_APPLY = 0xA003;
    /**
     * 小组处理申请
     */
    int GROUP_APPLY_DEAL = 0xA004;
    /**
     * 好友申请
     */
    int FRIEND_APPLY = 0xD001;
    /**
     * 好友申请被处理
     */
    int FRIEND_PASS = 0xD002;
}
