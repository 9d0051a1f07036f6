/*
 * Stand-in for the Tencent LiteAV UGC SDK (com.tencent.ugc.TXVideoEditConstants), which no registry
 * serves: editor constants and value types.
 */
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

/**
 * The SDK's class defines many more constants and value types than the few kept here.
 */
public class TXVideoEditConstants {

    public static final int GENERATE_RESULT_OK = 0;
    public static final int GENERATE_RESULT_FAILED = -1;
    public static final int GENERATE_RESULT_LICENCE_VERIFICATION_FAILED = -5;

    public static class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }

    public static class TXThumbnail {
        public int count;
        public int width;
        public int height;
    }

    public static class TXPreviewParam {
        public FrameLayout videoView;
        public int renderMode;
    }

    public static class TXVideoInfo {
        public Bitmap coverImage;
        /** ms */
        public long duration;
        public long fileSize;
        public float fps;
        public int bitrate;
        public int width;
        public int height;
    }
}
