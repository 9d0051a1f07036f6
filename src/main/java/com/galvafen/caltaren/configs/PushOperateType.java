/*
 * Short string codes naming push event kinds, such as likes, comments, friend requests and joining
 * or quitting a group; all twelve codes are distinct.
 */
package com.galvafen.caltaren.configs;

/**
 * 事件协议，用于定义推送事件的协议，处理过程中若有添加删除事件类型，可在此处定义
 */

public interface PushOperateType {
    String LIKE = "l";
    String COMMENT = "w";
    String COMMENT_REPLY = "c";
    String DELETE_COMMENT = "dc";
    String REMOVE = "r";
    String PUBLISH_WORK = "n";
    String FRIEND_APPLY = "fa";
    String FRIEND_APPLY_PASS = "fp";
    String APPLY_GROUP = "a";//申请加入
    String PASS_GROUP = "p";//同意加入
    String QUIT_GROUP = "q";//退出群组
    String CLEAR_MESSAGE = "cm";
}
