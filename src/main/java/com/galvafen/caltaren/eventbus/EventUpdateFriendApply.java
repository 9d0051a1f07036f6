/*
 * Event carrying a count in a public field, which defaults to zero.
 */
package com.galvafen.caltaren.eventbus;

public class EventUpdateFriendApply {
    public int count;

}
