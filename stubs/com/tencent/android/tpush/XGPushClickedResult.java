/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves:
 * a click on a push notification (read from the opened activity's intent or the feedback broadcast).
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {

    String title;
    String content;
    String customContent;
    String activityName;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public String getActivityName() {
        return activityName;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [title=" + title + ", content=" + content + ", customContent=" + customContent
                + ", activityName=" + activityName + "]";
    }
}
