/*
 * Event telling listeners that the message list changed; messageInfos is empty unless a list
 * was given.
 */
package com.galvafen.caltaren.eventbus;

import com.galvafen.caltaren.bean.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class EventUpdateMessageList {
    public List<MessageInfo> messageInfos = new ArrayList<>();
}
