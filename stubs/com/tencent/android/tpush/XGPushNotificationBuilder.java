/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves:
 * a notification style handed to XGPushManager.setPushNotificationBuilder.
 */
package com.tencent.android.tpush;

public abstract class XGPushNotificationBuilder {
}
