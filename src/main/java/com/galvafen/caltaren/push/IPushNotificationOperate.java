/*
 * Handler that PushManager runs synchronously when a notification of its type opens.
 */
package com.galvafen.caltaren.push;

import android.app.Activity;

/**
 * 处理通知消息回调
 */

public interface IPushNotificationOperate {

    void operate(Activity act, String data);

}
