package com.galvafen.caltaren.eventbus;

/**
 * 更新好友信息
 */

public class EventUpdateFriend {

}
