package com.galvafen.caltaren.eventbus;

/**
 * 通知更新群信息
 */

public class EventUpdateGroup {
}
