/*
 * Event wrapping one MessageInfo; the no-argument constructor leaves info null for later
 * assignment.
 */
package com.galvafen.caltaren.eventbus;

import com.galvafen.caltaren.bean.MessageInfo;

public class EventUpdateMessageInfo {
    public MessageInfo info;

    public EventUpdateMessageInfo() {
    }

    public EventUpdateMessageInfo(MessageInfo info) {
        this.info = info;
    }
}
