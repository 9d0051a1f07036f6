/*
 * Event holding a PlusOneInfo; the public field and its getter and setter share one value.
 */
package com.galvafen.caltaren.eventbus;

import com.galvafen.caltaren.bean.PlusOneInfo;

public class EventUpdatePlusOne {

    public PlusOneInfo plusOneInfo;

    public PlusOneInfo getPlusOneInfo() {
        return plusOneInfo;
    }

    public void setPlusOneInfo(PlusOneInfo plusOneInfo) {
        this.plusOneInfo = plusOneInfo;
    }
}
