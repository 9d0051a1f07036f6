/*
 * Handler that PushManager runs on the main thread for each push of its type.
 */
package com.galvafen.caltaren.push;

/**
 * 处理推送消息回调
 */

public interface IPushTextOperate {

    void operate(String data);

}
