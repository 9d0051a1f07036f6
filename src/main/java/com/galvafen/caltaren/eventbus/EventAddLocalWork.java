/*
 * Event payload carrying one WorkInfo in a public field.
 */
package com.galvafen.caltaren.eventbus;

import com.galvafen.caltaren.bean.WorkInfo;

public class EventAddLocalWork {
    public WorkInfo localWorkInfo;

}
