/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves.
 * A plain push service on the device: registration hands out a device token (kept in the app's
 * preferences), account bind/unbind and tags are kept locally and answer success, and results are
 * also sent as the SDK does, as ACTION_FEEDBACK broadcasts to the app's XGPushBaseReceiver.
 * Messages from the push server reach the app the same way the SDK delivers them: a broadcast with
 * XGPushBaseReceiver.ACTION_PUSH_MESSAGE (or ACTION_FEEDBACK / FEEDBACK_NOTIFACTION_SHOWED) sent to
 * the app's package. Callbacks run on the main looper.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class XGPushManager {

    /**
     * Extra the SDK puts on the intent of an activity opened by a notification click; with it the
     * intent also carries the XGPushBaseReceiver title/content/custom_content extras.
     */
    public static final String EXTRA_NOTIFICATION_CLICKED = "tag.tpush.NOTIFIC";

    static final String PREF_TOKEN = "token";
    private static final String PREFS = "tpush.standin";
    private static final String PREF_ACCOUNTS = "accounts";
    private static final String PREF_TAGS = "tags";

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final List<XGLocalMessage> LOCAL_MESSAGES = new ArrayList<>();
    private static XGPushNotificationBuilder notificationBuilder;

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The token is 20 random bytes made on the device and kept in preferences until unregisterPush
     * removes it. No server issues or knows it, unlike the SDK, whose token comes from the push
     * server.
     */
    private static String ensureToken(Context context) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(PREF_TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[20];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            token = sb.toString();
            prefs.edit().putString(PREF_TOKEN, token).apply();
        }
        return token;
    }

    /**
     * Every operation in this stub answers onSuccess with flag 0 and never calls onFail, unlike
     * the SDK, whose operations can fail over the network.
     */
    private static void success(XGIOperateCallback callback, Object data) {
        if (callback != null) {
            HANDLER.post(() -> callback.onSuccess(data, 0));
        }
    }

    private static void feedback(Context context, int type, Intent extras) {
        Intent intent = extras == null ? new Intent() : extras;
        intent.setAction(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, type);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERRORCODE, 0);
        context.getApplicationContext().sendBroadcast(intent);
    }

    private static Set<String> getSet(Context context, String key) {
        return new HashSet<>(prefs(context).getStringSet(key, new HashSet<>()));
    }

    private static void putSet(Context context, String key, Set<String> set) {
        prefs(context).edit().putStringSet(key, set).apply();
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = ensureToken(context);
        success(callback, token);
        Intent intent = new Intent();
        intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
        feedback(context, XGPushBaseReceiver.FEEDBACK_REGISTER, intent);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        prefs(context).edit().remove(PREF_TOKEN).remove(PREF_ACCOUNTS).apply();
        success(callback, null);
        feedback(context, XGPushBaseReceiver.FEEDBACK_UNREGISTER, null);
    }

    /**
     * Binds the device to this account only (registering it first when needed).
     */
    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        String token = ensureToken(context);
        Set<String> accounts = new HashSet<>();
        accounts.add(account);
        putSet(context, PREF_ACCOUNTS, accounts);
        success(callback, token);
        Intent intent = new Intent();
        intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account);
        feedback(context, XGPushBaseReceiver.FEEDBACK_REGISTER, intent);
    }

    public static void appendAccount(Context context, String account, XGIOperateCallback callback) {
        String token = ensureToken(context);
        Set<String> accounts = getSet(context, PREF_ACCOUNTS);
        accounts.add(account);
        putSet(context, PREF_ACCOUNTS, accounts);
        success(callback, token);
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        Set<String> accounts = getSet(context, PREF_ACCOUNTS);
        accounts.remove(account);
        putSet(context, PREF_ACCOUNTS, accounts);
        success(callback, XGPushConfig.getToken(context));
    }

    public static void setTag(Context context, String tag) {
        Set<String> tags = getSet(context, PREF_TAGS);
        tags.add(tag);
        putSet(context, PREF_TAGS, tags);
        Intent intent = new Intent();
        intent.putExtra(XGPushBaseReceiver.EXTRA_TAG, tag);
        feedback(context, XGPushBaseReceiver.FEEDBACK_SET_TAG, intent);
    }

    public static void addTags(Context context, String operateName, Set<String> tags) {
        Set<String> set = getSet(context, PREF_TAGS);
        set.addAll(tags);
        putSet(context, PREF_TAGS, set);
        Intent intent = new Intent();
        intent.putExtra(XGPushBaseReceiver.EXTRA_TAG, operateName);
        feedback(context, XGPushBaseReceiver.FEEDBACK_SET_TAG, intent);
    }

    public static void deleteTags(Context context, String operateName, Set<String> tags) {
        Set<String> set = getSet(context, PREF_TAGS);
        set.removeAll(tags);
        putSet(context, PREF_TAGS, set);
        Intent intent = new Intent();
        intent.putExtra(XGPushBaseReceiver.EXTRA_TAG, operateName);
        feedback(context, XGPushBaseReceiver.FEEDBACK_DEL_TAG, intent);
    }

    public static void cleanTags(Context context, String operateName) {
        putSet(context, PREF_TAGS, new HashSet<>());
        Intent intent = new Intent();
        intent.putExtra(XGPushBaseReceiver.EXTRA_TAG, operateName);
        feedback(context, XGPushBaseReceiver.FEEDBACK_DEL_TAG, intent);
    }

    /**
     * The builder is stored but never read, and the id is ignored, so no notification in this stub
     * takes this style as it would in the SDK.
     */
    public static void setPushNotificationBuilder(Context context, int notificationBulderId,
                                                  XGPushNotificationBuilder notifiBuilder) {
        notificationBuilder = notifiBuilder;
    }

    /**
     * Queues a local notification; the answer is its id.
     */
    public static long addLocalNotification(Context context, XGLocalMessage msg) {
        // The message is only queued: nothing here schedules or shows it, whereas the SDK posts it
        // as a notification. The returned id is just the queue length after adding, so the first
        // message gets 1.
        synchronized (LOCAL_MESSAGES) {
            LOCAL_MESSAGES.add(msg);
            return LOCAL_MESSAGES.size();
        }
    }

    public static boolean isNotificationOpened(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void cancelNotifaction(Context context, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(id);
        }
    }

    public static void cancelAllNotifaction(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    /**
     * The click result when the activity was opened from a push notification, else null.
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.getBooleanExtra(EXTRA_NOTIFICATION_CLICKED, false)) {
            return null;
        }
        XGPushClickedResult result = new XGPushClickedResult();
        result.title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
        result.content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
        result.customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
        result.activityName = activity.getClass().getName();
        // a click is handed over once
        intent.removeExtra(EXTRA_NOTIFICATION_CLICKED);
        return result;
    }
}
