/*
 * Stand-in for the Tencent LiteAV UGC SDK (com.tencent.ugc.TXUGCBase), which no registry serves.
 * Licence: the stand-in cannot verify the licence set through TXLiveBase.setLicence (there is no
 * licence service here and no key is made), so it answers "not licensed": getLicenceInfo gives an
 * empty answer, and the licensed jobs (TXUGCRecord.startRecord, TXVideoEditer.processVideo /
 * generateVideo) end with the SDK's licence-failure code.
 */
package com.tencent.ugc;

import android.content.Context;

public class TXUGCBase {

    private static final TXUGCBase INSTANCE = new TXUGCBase();

    public static TXUGCBase getInstance() {
        return INSTANCE;
    }

    /**
     * Licence information; empty: no licence has been verified.
     */
    public String getLicenceInfo(Context context) {
        return "";
    }
}
