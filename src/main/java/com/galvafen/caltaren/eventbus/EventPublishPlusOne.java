/*
 * Empty event class; its type alone is what subscribers match on.
 */
package com.galvafen.caltaren.eventbus;

public class EventPublishPlusOne {

}
