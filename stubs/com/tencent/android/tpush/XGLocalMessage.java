/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves:
 * a local notification handed to XGPushManager.addLocalNotification.
 */
package com.tencent.android.tpush;

public class XGLocalMessage {
}
