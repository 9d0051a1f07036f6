/*
 * Stand-in for the Tencent LiteAV UGC SDK (com.tencent.ugc.TXUGCRecord), which no registry serves.
 * The camera recorder as a plain device: preview settings, beauty/filter values and camera switches
 * are kept; there is no image sensor, so the preview draws nothing, the camera has no zoom (0) and
 * no torch, and a snapshot is a blank (black) frame of the preview's size. Recording is a licensed
 * job: without a verified licence (see TXUGCBase) startRecord answers
 * START_RECORD_ERR_LICENCE_VERIFICATION_FAILED and nothing is recorded.
 */
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXUGCRecord {

    /** Custom processing of preview frames (none are produced here). */
    public interface VideoCustomProcessListener {
        int onTextureCustomProcess(int textureId, int width, int height);

        void onTextureDestroyed();
    }

    private static TXUGCRecord instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();
    private TXRecordCommon.ITXVideoRecordListener recordListener;
    private VideoCustomProcessListener processListener;
    private TXRecordCommon.TXUGCCustomConfig config;
    private TXCloudVideoView previewView;
    private boolean front;
    private int homeOrientation;
    private int renderRotation;
    private int recordSpeed;
    private int aspectRatio;
    private int beautyStyle;
    private int beautyLevel;
    private int whiteningLevel;
    private int ruddyLevel;
    private Bitmap filter;
    private float specialRatio;

    private TXUGCRecord(Context context) {
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord(context.getApplicationContext());
        }
        return instance;
    }

    public int getMaxZoom() {
        return 0;
    }

    public boolean setZoom(int value) {
        return false;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        this.processListener = listener;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.recordListener = listener;
    }

    public void setHomeOrientation(int homeOrientation) {
        this.homeOrientation = homeOrientation;
    }

    public void setRenderRotation(int rotation) {
        this.renderRotation = rotation;
    }

    public void setRecordSpeed(int recordSpeed) {
        this.recordSpeed = recordSpeed;
    }

    public int startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig config, TXCloudVideoView view) {
        this.config = config;
        this.previewView = view;
        this.front = config != null && config.isFront;
        return 0;
    }

    public void stopCameraPreview() {
        previewView = null;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setBeautyDepth(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        this.beautyStyle = style;
        this.beautyLevel = beautyLevel;
        this.whiteningLevel = whiteningLevel;
        this.ruddyLevel = ruddyLevel;
    }

    public void setFaceScaleLevel(int level) {
    }

    public void setEyeScaleLevel(int level) {
    }

    public void setFaceShortLevel(int level) {
    }

    public void setFaceVLevel(int level) {
    }

    public void setChinLevel(int level) {
    }

    public void setNoseSlimLevel(int level) {
    }

    public void setSpecialRatio(float ratio) {
        this.specialRatio = ratio;
    }

    public void setFilter(Bitmap bmp) {
        this.filter = bmp;
    }

    public void setFilter(Bitmap leftBmp, float leftSpecialRatio, Bitmap rightBmp, float rightSpecialRatio, float leftRatio) {
        this.filter = leftBmp;
    }

    /**
     * Clearing (empty path) succeeds; the stand-in cannot play a green-screen file.
     */
    public boolean setGreenScreenFile(String path, boolean isLoop) {
        return TextUtils.isEmpty(path);
    }

    public void setMotionTmpl(String motionPath) {
    }

    public boolean toggleTorch(boolean enable) {
        return false;
    }

    public boolean switchCamera(boolean isFront) {
        this.front = isFront;
        return true;
    }

    /**
     * Recording needs a verified licence (TXUGCBase); there is none, so nothing starts.
     */
    public int startRecord(String videoFilePath, String coverPath) {
        return TXRecordCommon.START_RECORD_ERR_LICENCE_VERIFICATION_FAILED;
    }

    public int pauseRecord() {
        return -1;
    }

    public int stopRecord() {
        return -1;
    }

    public boolean stopBGM() {
        return true;
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    public void snapshot(TXRecordCommon.ITXSnapshotListener listener) {
        if (listener == null) {
            return;
        }
        int w = previewView != null ? previewView.getWidth() : 0;
        int h = previewView != null ? previewView.getHeight() : 0;
        if (w <= 0 || h <= 0) {
            w = 720;
            h = 1280;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        handler.post(() -> listener.onSnapshot(bitmap));
    }

    public void release() {
        recordListener = null;
        processListener = null;
        previewView = null;
        synchronized (TXUGCRecord.class) {
            instance = null;
        }
    }
}
