/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves.
 * As in the SDK, the push service talks to the app through broadcasts to the app's receiver
 * (declared in the manifest with the two actions below); this base class turns each broadcast into
 * one of the callbacks the app implements.
 *
 * ACTION_PUSH_MESSAGE: a pass-through message, extras EXTRA_TITLE, EXTRA_CONTENT, EXTRA_CUSTOM_CONTENT
 *   -> onTextMessage.
 * ACTION_FEEDBACK: extra EXTRA_FEEDBACK (one of the FEEDBACK_* types), EXTRA_ERRORCODE, plus
 *   EXTRA_TOKEN / EXTRA_ACCOUNT (register), EXTRA_TAG (tags), EXTRA_TITLE/CONTENT/CUSTOM_CONTENT and
 *   EXTRA_NOTIFICATION_ID (notification shown / clicked).
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_FEEDBACK = "TPUSH.FEEDBACK";
    public static final String EXTRA_ERRORCODE = "TPUSH.ERRORCODE";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TAG = "tagName";
    public static final String EXTRA_NOTIFICATION_ID = "notifaction_id";
    public static final String EXTRA_ACTIVITY = "activity";

    public static final int FEEDBACK_REGISTER = 1;
    public static final int FEEDBACK_UNREGISTER = 2;
    public static final int FEEDBACK_SET_TAG = 3;
    public static final int FEEDBACK_DEL_TAG = 4;
    public static final int FEEDBACK_NOTIFACTION_CLICKED = 5;
    public static final int FEEDBACK_NOTIFACTION_SHOWED = 6;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_PUSH_MESSAGE.equals(action)) {
            XGPushTextMessage message = new XGPushTextMessage();
            message.title = intent.getStringExtra(EXTRA_TITLE);
            message.content = intent.getStringExtra(EXTRA_CONTENT);
            message.customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
            onTextMessage(context, message);
        } else if (ACTION_FEEDBACK.equals(action)) {
            // A missing error code reads as 0. Every feedback broadcast that XGPushManager in this
            // stub sends carries 0, so handlers here only ever see success, whereas the SDK
            // reports nonzero codes when a server operation fails.
            int code = intent.getIntExtra(EXTRA_ERRORCODE, 0);
            switch (intent.getIntExtra(EXTRA_FEEDBACK, 0)) {
                case FEEDBACK_REGISTER: {
                    XGPushRegisterResult result = new XGPushRegisterResult();
                    result.token = intent.getStringExtra(EXTRA_TOKEN);
                    result.account = intent.getStringExtra(EXTRA_ACCOUNT);
                    onRegisterResult(context, code, result);
                    break;
                }
                case FEEDBACK_UNREGISTER:
                    onUnregisterResult(context, code);
                    break;
                case FEEDBACK_SET_TAG:
                    onSetTagResult(context, code, intent.getStringExtra(EXTRA_TAG));
                    break;
                case FEEDBACK_DEL_TAG:
                    onDeleteTagResult(context, code, intent.getStringExtra(EXTRA_TAG));
                    break;
                // XGPushManager in this stub never sends FEEDBACK_NOTIFACTION_CLICKED or
                // FEEDBACK_NOTIFACTION_SHOWED. These two cases only run for broadcasts sent by
                // something else, while the SDK sends them itself when it shows or opens a
                // notification.
                case FEEDBACK_NOTIFACTION_CLICKED: {
                    XGPushClickedResult result = new XGPushClickedResult();
                    result.title = intent.getStringExtra(EXTRA_TITLE);
                    result.content = intent.getStringExtra(EXTRA_CONTENT);
                    result.customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
                    result.activityName = intent.getStringExtra(EXTRA_ACTIVITY);
                    onNotifactionClickedResult(context, result);
                    break;
                }
                case FEEDBACK_NOTIFACTION_SHOWED: {
                    XGPushShowedResult result = new XGPushShowedResult();
                    result.title = intent.getStringExtra(EXTRA_TITLE);
                    result.content = intent.getStringExtra(EXTRA_CONTENT);
                    result.customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
                    result.notifactionId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
                    onNotifactionShowedResult(context, result);
                    break;
                }
                default:
                    break;
            }
        }
    }

    public abstract void onRegisterResult(Context context, int code, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int code);

    public abstract void onSetTagResult(Context context, int code, String tagName);

    public abstract void onDeleteTagResult(Context context, int code, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage result);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
