package com.galvafen.caltaren.eventbus;

/**
 * to refresh new group apply list
 */
public class EventNewGroupApply {

}
