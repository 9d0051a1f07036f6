package com.galvafen.caltaren.eventbus;

/**
 * 更新用户信息
 */

public class EventUpdateUserInfo {
}
