/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp.TXLiveBase), which no registry serves:
 * SDK-wide settings and the licence (URL + key) the app sets at start. The stand-in cannot verify a
 * licence, so the licence stays unverified ("not licensed"; see TXUGCBase).
 */
package com.tencent.rtmp;

import android.content.Context;

public class TXLiveBase {

    private static final TXLiveBase INSTANCE = new TXLiveBase();

    private static boolean consoleEnabled;
    private static int logLevel;

    private String licenceUrl;
    private String licenceKey;

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public void setLicence(Context context, String url, String key) {
        this.licenceUrl = url;
        this.licenceKey = key;
    }

    public String getLicenceUrl() {
        return licenceUrl;
    }

    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * Version of this stand-in library.
     */
    public static String getSDKVersionStr() {
        return "0.0.0-standin";
    }
}
