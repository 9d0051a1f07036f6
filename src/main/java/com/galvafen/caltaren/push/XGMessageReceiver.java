/*
 * Receives callbacks from the Tencent XG push SDK and logs each one. For text messages and for
 * notifications at the moment they are shown, it also reads the custom content, asks PushManager
 * for a message type, and, when a type is found, hands the type and content to the PushManager
 * singleton to handle. Register, unregister, tag and click results are only logged. No state is
 * kept between callbacks, so each callback stands on its own.
 */
package com.galvafen.caltaren.push;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.galvafen.caltaren.base.wrapper.LogWrapper;

import java.util.Locale;

/**
 * Tpush 消息接收器
 *
 */

public class XGMessageReceiver extends XGPushBaseReceiver {

    private static String TAG = XGMessageReceiver.class.getName();

    @Override
    public void onRegisterResult(Context context, int code, XGPushRegisterResult result) {
        // The SDK result may be null, in which case the callback does nothing at all.
        if (result != null) {
            LogWrapper.e(TAG, String.format(Locale.getDefault(), "onRegisterResult>> code: %d , result : %s", code, result.toString()));
        }
    }

    @Override
    public void onUnregisterResult(Context context, int code) {
        LogWrapper.e(TAG, String.format(Locale.getDefault(), "onUnregisterResult>> code: %d  ", code));
    }

    @Override
    public void onSetTagResult(Context context, int code, String tagName) {
        LogWrapper.e(TAG, String.format(Locale.getDefault(), "onSetTagResult>> code: %d , result : %s", code, tagName));
    }

    @Override
    public void onDeleteTagResult(Context context, int code, String tagName) {
        LogWrapper.e(TAG, String.format(Locale.getDefault(), "onDeleteTagResult>> code: %d , result : %s", code, tagName));
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage result) {
        if (result != null) {
            LogWrapper.e(TAG, String.format(Locale.getDefault(), "onTextMessage>> result : %s", result.toString()));
            // The custom content is the raw string that PushManager parses for the type, and the
            // same string is passed on unchanged for handling.
            String json = result.getCustomContent();
            String type = PushManager.getType(json);
            LogWrapper.i(TAG, String.format("get message type >> %s ", type));
            // TextUtils.isEmpty is true for both null and "", so a message whose type cannot be
            // read is logged and then dropped.
            if (!TextUtils.isEmpty(type)) {
                PushManager.getInstance().operateTextByType(type, json);
            }
        }
    }


    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
        if (result != null) {
            LogWrapper.e(TAG, String.format(Locale.getDefault(), "onNotifactionClickedResult >> result : %s", result.toString()));
        }
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
        if (result != null) {
            LogWrapper.e(TAG, String.format(Locale.getDefault(), "onNotifactionShowedResult >> result : %s", result.toString()));
            // A notification's content is dispatched when it is shown, not when it is clicked,
            // using the same path as a text message.
            String json = result.getCustomContent();
            String type = PushManager.getType(json);
            LogWrapper.i(TAG, String.format("get notification message type >> %s ", type));
            if (!TextUtils.isEmpty(type)) {
                PushManager.getInstance().operateTextByType(type, json);
            }
        }


    }

}
