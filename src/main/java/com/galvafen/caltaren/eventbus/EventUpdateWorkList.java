/*
 * Empty event class; posting an instance is the whole message.
 */
package com.galvafen.caltaren.eventbus;

public class EventUpdateWorkList {
}
