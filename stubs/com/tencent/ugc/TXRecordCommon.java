/*
 * Stand-in for the Tencent LiteAV UGC SDK (com.tencent.ugc.TXRecordCommon), which no registry
 * serves: recorder constants, settings, result and listeners.
 */
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * The SDK's class defines many more constants, such as resolutions, record speeds and other start
 * errors; only these exist here.
 */
public class TXRecordCommon {

    public static final int START_RECORD_OK = 0;
    public static final int START_RECORD_ERR_LICENCE_VERIFICATION_FAILED = -5;

    public static class TXUGCCustomConfig {
        public int videoResolution;
        public int minDuration;
        public int maxDuration;
        public int videoBitrate;
        public int videoGop;
        public int videoFps;
        public boolean isFront;
        public boolean touchFocus;
        public boolean needEdit;
    }

    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }
}
