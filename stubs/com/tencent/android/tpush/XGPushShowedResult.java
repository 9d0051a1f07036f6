/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves:
 * a notification that has been shown, read by XGPushBaseReceiver from the feedback broadcast.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {

    String title;
    String content;
    String customContent;
    int notifactionId;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public int getNotifactionId() {
        return notifactionId;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [title=" + title + ", content=" + content + ", customContent=" + customContent
                + ", notifactionId=" + notifactionId + "]";
    }
}
