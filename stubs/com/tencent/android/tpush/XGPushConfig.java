/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves:
 * push settings and the device token that XGPushManager.registerPush handed out.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    static boolean debug;

    public static void enableDebug(Context context, boolean isDebug) {
        debug = isDebug;
    }

    /**
     * The token of this device, or null before registration.
     */
    public static String getToken(Context context) {
        return XGPushManager.prefs(context).getString(XGPushManager.PREF_TOKEN, null);
    }
}
