/*
 * Stand-in for the Tencent LiteAV UGC SDK (com.tencent.ugc.TXVideoEditer), which no registry serves.
 * The video editor as a plain device: it takes the source file, cut range, filter and listeners.
 * Preprocessing (processVideo) and generation (generateVideo) are licensed jobs: without a verified
 * licence (see TXUGCBase) they end at once, on the main looper, with
 * GENERATE_RESULT_LICENCE_VERIFICATION_FAILED. The preview renderer draws no frames.
 */
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class TXVideoEditer {

    /** The SDK's answer for a file it cannot edit. */
    public static final int ERR_UNSUPPORT_VIDEO_FORMAT = -100003;

    public interface TXVideoProcessListener {
        void onProcessProgress(float progress);

        void onProcessComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    public interface TXVideoPreviewListener {
        void onPreviewProgress(int time);

        void onPreviewFinished();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String videoPath;
    private TXVideoProcessListener processListener;
    private TXVideoGenerateListener generateListener;
    private TXThumbnailListener thumbnailListener;
    private TXVideoPreviewListener previewListener;
    private TXVideoEditConstants.TXThumbnail thumbnail;
    private TXVideoEditConstants.TXPreviewParam previewParam;
    private Bitmap filter;
    private long cutStart;
    private long cutEnd;

    public TXVideoEditer(Context context) {
    }

    public int setVideoPath(String path) {
        if (path == null || !new File(path).isFile()) {
            return ERR_UNSUPPORT_VIDEO_FORMAT;
        }
        this.videoPath = path;
        return 0;
    }

    public void setVideoProcessListener(TXVideoProcessListener listener) {
        this.processListener = listener;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        this.generateListener = listener;
    }

    public void setThumbnail(TXVideoEditConstants.TXThumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setThumbnailListener(TXThumbnailListener listener) {
        this.thumbnailListener = listener;
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
        this.previewListener = listener;
    }

    private static TXVideoEditConstants.TXGenerateResult licenceFailed() {
        TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
        result.retCode = TXVideoEditConstants.GENERATE_RESULT_LICENCE_VERIFICATION_FAILED;
        result.descMsg = "licence verification failed";
        return result;
    }

    /**
     * Needs a verified licence; there is none, so it ends with the licence-failure code.
     */
    public void processVideo() {
        TXVideoProcessListener listener = processListener;
        if (listener != null) {
            handler.post(() -> listener.onProcessComplete(licenceFailed()));
        }
    }

    /**
     * Needs a verified licence; there is none, so it ends with the licence-failure code.
     */
    public void generateVideo(int videoCompressed, String videoOutputPath) {
        TXVideoGenerateListener listener = generateListener;
        if (listener != null) {
            handler.post(() -> listener.onGenerateComplete(licenceFailed()));
        }
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        processListener = null;
        generateListener = null;
        thumbnailListener = null;
        previewListener = null;
    }

    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
        this.previewParam = param;
    }

    public void startPlayFromTime(long startTime, long endTime) {
    }

    public void resumePlay() {
    }

    public void pausePlay() {
    }

    public void stopPlay() {
    }

    public void setCutFromTime(long startTime, long endTime) {
        this.cutStart = startTime;
        this.cutEnd = endTime;
    }

    public void setFilter(Bitmap bmp) {
        this.filter = bmp;
    }
}
