/*
 * Event carrying a WorkInfo, an updateType code and a previous id; the two-argument constructor
 * leaves oldWorkInfoId null.
 */
package com.galvafen.caltaren.eventbus;

import com.galvafen.caltaren.bean.WorkInfo;

public class EventUpdateWorkInfo {

    public WorkInfo workInfo;

    public int updateType;

    public Long oldWorkInfoId;

    public EventUpdateWorkInfo(){}

    public EventUpdateWorkInfo(WorkInfo workInfo,int updateType){
        this.workInfo=workInfo;
        this.updateType=updateType;
    }

}
