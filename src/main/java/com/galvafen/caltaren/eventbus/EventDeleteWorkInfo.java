/*
 * Event carrying a WorkInfo; the empty constructor leaves the field null.
 */
package com.galvafen.caltaren.eventbus;

import com.galvafen.caltaren.bean.WorkInfo;

public class EventDeleteWorkInfo {
    public WorkInfo workInfo;

    public EventDeleteWorkInfo(){}

    public EventDeleteWorkInfo(WorkInfo workInfo) {
        this.workInfo = workInfo;
    }
}
