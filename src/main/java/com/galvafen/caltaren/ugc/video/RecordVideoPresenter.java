/*
 * Drives a camera recording screen: it configures and starts the camera preview from a
 * RecordConfig and the current beauty settings, starts, pauses and stops video recording, takes
 * snapshots, and registers finished videos and photos with the device media store. The view
 * supplies the activity and preview surface and receives progress, pause and completion callbacks.
 * The flags mStartPreview, mRecording, mPause and mFront carry state between calls: they stop the
 * preview being set up twice and decide how onPause and onDestroy wind down. releaseRecord nulls
 * the recorder, so it must be the last call that touches it.
 */
package com.galvafen.caltaren.ugc.video;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.wrapper.LogWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.photo.config.PictureMimeType;
import com.galvafen.caltaren.ugc.Constants;
import com.galvafen.caltaren.ugc.R;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;
import com.galvafen.caltaren.ugc.beauty.BeautyFilterManager;
import com.galvafen.caltaren.ugc.beauty.BeautyManager;
import com.galvafen.caltaren.ugc.beauty.BeautyParams;
import com.galvafen.caltaren.utils.FileUtil;
import com.galvafen.caltaren.utils.JsonUtils;
import com.galvafen.caltaren.utils.TimeUtils;
import com.galvafen.caltaren.views.LoadingWrapper;

import java.io.File;
import java.util.Collections;

public class RecordVideoPresenter implements RecordVideoContact.Presenter {
    private static final String TAG = RecordVideoPresenter.class.getName();

    /**
     * Shared helper that supplies video output paths and the vibration used on snapshots.
     */
    private RecordVideoHelper videoHelper;

    private RecordVideoContact.RecordVideoView recordVideoView;

    @NonNull
    private TXUGCRecord cameraRecord;

    @NonNull
    private BeautyParams mBeautyParams;

    private BeautyManager beautyManager;

    private RecordConfig recordConfig;

    private AudioHelper audioHelper;

    /**
     * Set once startCameraPreview has configured the recorder and cleared in onPause and
     * releaseRecord, so each resume sets up the preview at most once.
     */
    private boolean mStartPreview;

    private Activity activity;

    {
        // The instance initializer runs before the constructor body, so a new presenter starts on
        // the back camera, not recording and not paused; these fields are declared further down
        // the class.
        mFront = false;
        mBeautyParams = new BeautyParams();
        mRecording = false;
        mPause = false;
    }

    public RecordVideoPresenter(RecordVideoContact.RecordVideoView recordVideoView) {
        this.recordVideoView = recordVideoView;
        this.activity = this.recordVideoView.getActivity();

        cameraRecord = TXUGCRecord.getInstance(activity);
        beautyManager = new BeautyManager();
        videoHelper = RecordVideoHelper.getInstance();
        audioHelper = new AudioHelper();
        // 失去音频焦点时暂停录制
        audioHelper.setFocusChangeAction(isFocus -> {
            // Only a loss of focus acts here; regaining focus does not resume recording.
            if (!isFocus) {
                pauseRecord();
            }
        });

        // Default settings, used until setRecordConfig supplies a non-null config.
        recordConfig = new RecordConfig();
    }

    /**
     * A null config keeps the current one, and in both cases mFront is reloaded from its front
     * flag; call this before onResume, because the camera side and other settings are read only
     * when the preview starts.
     */
    public void setRecordConfig(RecordConfig config) {
        if (config != null) {
            this.recordConfig = config;
        }
        this.mFront = recordConfig.front;
    }

    @Override
    public void start() {

    }

    @NonNull
    public BeautyParams getBeautyParams() {
        return mBeautyParams;
    }

    @NonNull
    public TXUGCRecord getCameraRecord() {
        return cameraRecord;
    }

    public void onResume() {
        startCameraPreview();
    }

    /**
     * Clears the processing listener and stops the preview; an active, unpaused recording is
     * paused and audio focus is given up. This path does not go through pauseRecord, so the view's
     * pause callback is not fired.
     */
    public void onPause() {
        cameraRecord.setVideoProcessListener(null);
        cameraRecord.stopCameraPreview();
        mStartPreview = false;

        if (mRecording && !mPause) {
            mPause = true;
            cameraRecord.pauseRecord();
            audioHelper.abandonAudioFocus();
        }
    }

    public void startRecord() {
        // The cover path is the video path with every occurrence of the video suffix replaced by
        // the cover suffix, so both files share a base name.
        String videoPath = videoHelper.genVideoOutputPath();
        String coverPah = videoPath.replace(Constants.VIDEO_SUFFIX, Constants.COVER_SUFFIX);

        int result = cameraRecord.startRecord(videoPath, coverPah);
        // On failure the flags stay as they were and audio focus is not requested.
        if (result != TXRecordCommon.START_RECORD_OK) {
            LogWrapper.e(TAG, "got error when start record >> " + result);
            ToastWrapper.showToast(RWrapper.getString(R.string.record_video_fail));
        } else {
            mRecording = true;
            mPause = false;
            audioHelper.requestAudioFocus(activity);
        }
    }

    /**
     * Background music is stopped before the recording; the finished result is handled in
     * recordListener.onRecordComplete, not here.
     */
    public void stopRecord() {
        if (cameraRecord != null) {
            cameraRecord.stopBGM();
            cameraRecord.stopRecord();
        }

        mRecording = false;
        mPause = false;

        audioHelper.abandonAudioFocus();
    }

    /**
     * Notifies the view before pausing the recorder; unlike onPause, audio focus is kept. It is
     * also reached from the audio-focus callback.
     */
    public void pauseRecord() {
        recordVideoView.onPauseVideoRecord();
        mPause = true;
        cameraRecord.pauseRecord();
    }

    // 释放
    public void releaseRecord() {
        // Order matters: background music and preview stop and the record listener is detached
        // before recorded parts are deleted and the recorder released.
        cameraRecord.stopBGM();
        cameraRecord.stopCameraPreview();
        cameraRecord.setVideoRecordListener(null);
        cameraRecord.getPartsManager().deleteAllParts();
        cameraRecord.release();
        cameraRecord = null;

        mStartPreview = false;

        audioHelper.abandonAudioFocus();
    }

    public void onDestroy() {
        // Only when recording is running and not paused is the recorder kept alive; it is paused
        // instead of released.
        if (!mRecording) {
            // 没有在录制，释放全部资源
            releaseRecord();
        } else {
            if (mPause) {
                // 已暂停，清理碎片，释放全部资源
                cameraRecord.getPartsManager().deleteAllParts();
                releaseRecord();
            } else {
                // 录制中，暂停录制
                pauseRecord();
            }
        }
    }

    /**
     * Copies recordConfig and mFront into a custom config, sets the speed, starts the preview on
     * the view's surface, then sets the aspect ratio and re-applies every value held in
     * mBeautyParams, so beauty settings survive a pause and resume.
     */
    private void startCameraPreview() {
        if (!mStartPreview) {
            mStartPreview = true;
            cameraRecord.setVideoRecordListener(recordListener);
            cameraRecord.setHomeOrientation(recordConfig.homeOrientation);
            cameraRecord.setRenderRotation(recordConfig.renderRotation);
            TXRecordCommon.TXUGCCustomConfig customConfig = new TXRecordCommon.TXUGCCustomConfig();
            customConfig.videoResolution = recordConfig.recordResolution;
            customConfig.minDuration = recordConfig.minDuration;
            customConfig.maxDuration = recordConfig.maxDuration;
            customConfig.videoBitrate = recordConfig.biteRate;
            customConfig.videoGop = recordConfig.gop;
            customConfig.videoFps = recordConfig.fps;
            customConfig.isFront = mFront;
            customConfig.touchFocus = recordConfig.touchFocus;
            customConfig.needEdit = recordConfig.needEdit;

            cameraRecord.setRecordSpeed(recordConfig.recordSpeed);

            cameraRecord.startCameraCustomPreview(customConfig, recordVideoView.getCloudVideoView());
            cameraRecord.setAspectRatio(recordConfig.aspectRatio);

            cameraRecord.setBeautyDepth(mBeautyParams.mBeautyStyle, mBeautyParams.mBeautyLevel, mBeautyParams.mWhiteLevel, mBeautyParams.mRuddyLevel);
            cameraRecord.setFaceScaleLevel(mBeautyParams.mFaceSlimLevel);
            cameraRecord.setEyeScaleLevel(mBeautyParams.mBigEyeLevel);

            // The stored mix level is divided by ten, e.g. a level of 5 gives a ratio of 0.5f.
            cameraRecord.setSpecialRatio(mBeautyParams.mFilterMixLevel / 10.0f);

            setFilter(mBeautyParams.filterBean);

            cameraRecord.setGreenScreenFile(mBeautyParams.mGreenFile, true);
            cameraRecord.setMotionTmpl(mBeautyParams.mMotionTmplPath);

            cameraRecord.setFaceShortLevel(mBeautyParams.mFaceShortLevel);
            cameraRecord.setFaceVLevel(mBeautyParams.mFaceVLevel);

            cameraRecord.setChinLevel(mBeautyParams.mChinSlimLevel);
            cameraRecord.setNoseSlimLevel(mBeautyParams.mNoseScaleLevel);
        }
    }

    /**
     * Events are only logged; progress goes to the view, and a completed recording is passed to
     * the view and then registered in the gallery when it has a non-empty path.
     */
    private TXRecordCommon.ITXVideoRecordListener recordListener = new TXRecordCommon.ITXVideoRecordListener() {
        @Override
        public void onRecordEvent(int event, Bundle bundle) {
            LogWrapper.i(TAG, "-- onRecordEvent -->" + event);
        }

        @Override
        public void onRecordProgress(long milliSecond) {
            LogWrapper.i(TAG, "-- onRecordProgress milliSecond -->" + milliSecond);
            recordVideoView.onRecordProgress(milliSecond);
        }

        @Override
        public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
            LogWrapper.e(TAG, "-- onRecordProgress onRecordComplete -->" + JsonUtils.toString(result));
            recordVideoView.onRecordComplete(result);
            if (result != null && !TextUtils.isEmpty(result.videoPath)) {
                saveWork2Gallery(result.videoPath);
            }
        }
    };

    /**
     * A null bean leaves the current filter in place, a drawableId of 0 clears it, and any other
     * id is decoded from resources into the filter bitmap.
     */
    public void setFilter(BeautyFilterManager.BeautyFilterBean filterBean) {
        if (filterBean != null) {
            if (filterBean.drawableId == 0) {
                cameraRecord.setFilter(null);
            } else {
                Bitmap filterBmp = BitmapFactory.decodeResource(RWrapper.getResources(), filterBean.drawableId);
                cameraRecord.setFilter(filterBmp);
            }
        }

    }

    public void setFilter(BeautyFilterManager.BeautyFilterBean leftFilter, BeautyFilterManager.BeautyFilterBean rightFilter, float leftRadio) {
        // Both sides get an intensity of 0.5f; leftRadio passes through unchanged.
        this.setFilter(leftFilter, 0.5f, rightFilter, 0.5f, leftRadio);

    }

    /**
     * Each side with a drawableId of 0 is passed as a null bitmap, so a split can mix one filter
     * with none.
     */
    public void setFilter(BeautyFilterManager.BeautyFilterBean leftFilter, float leftIntensity, BeautyFilterManager.BeautyFilterBean rightFilter,
                          float rightIntensity, float leftRadio) {
        Bitmap leftBmp = null;
        if (leftFilter.drawableId != 0) {
            leftBmp = BitmapFactory.decodeResource(RWrapper.getResources(), leftFilter.drawableId);
        }

        Bitmap rightBmp = null;
        if (rightFilter.drawableId != 0) {
            rightBmp = BitmapFactory.decodeResource(RWrapper.getResources(), rightFilter.drawableId);
        }

        cameraRecord.setFilter(leftBmp, leftIntensity, rightBmp, rightIntensity, leftRadio);
    }

    /**
     * Turning beauty on takes the style from BeautyManager's default and sets level 5; turning it
     * off sets level 0 but keeps the style. Whitening and ruddiness levels are sent unchanged
     * either way.
     */
    public void switchBeauty(Boolean isBeauty) {
        ToastWrapper.showToast(RWrapper.getString(isBeauty ? R.string.record_beauty_open : R.string.record_beauty_close));
        if (isBeauty) {
            BeautyManager.BeautyBean bean = beautyManager.defaultBeauty();
            mBeautyParams.mBeautyStyle = bean.beautyType;
            mBeautyParams.mBeautyLevel = 5;
        } else {
            mBeautyParams.mBeautyLevel = 0;
        }

        cameraRecord.setBeautyDepth(mBeautyParams.mBeautyStyle, mBeautyParams.mBeautyLevel, mBeautyParams.mWhiteLevel, mBeautyParams.mRuddyLevel);
    }

    public void switchFlash(Boolean isOpenFlash) {
        cameraRecord.toggleTorch(isOpenFlash);
    }

    private boolean mFront;
    private boolean mRecording;
    private boolean mPause;

    /**
     * The toggled value is also kept for the next preview start, which reads mFront.
     */
    public void switchCamera() {
        mFront = !mFront;
        cameraRecord.switchCamera(mFront);
    }

    public void record(Boolean start) {
        if (start) {
            startRecord();
        } else {
            stopRecord();
        }
    }

    public void takePhoto() {
        // The snapshot callback vibrates first; dialog and navigation work is posted to the main
        // looper, while the bitmap is saved in the callback itself.
        cameraRecord.snapshot(bitmap -> {
            videoHelper.vibrator();

            if (bitmap == null) {
                ToastWrapper.showToast(RWrapper.getString(R.string.record_take_photo_fail));
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    if (activity instanceof FragmentActivity) {
                        LoadingWrapper.getInstance().show((FragmentActivity) activity, RWrapper.getString(R.string.ugc_save_photo), false);
                    }
                });
                // The file name comes from the current time.
                String path = FileUtil.savePictureBitmap(BaseApp.getInstance(), bitmap, TimeUtils.genTimeName());
                if (TextUtils.isEmpty(path)) {
                    ToastWrapper.showToast(RWrapper.getString(R.string.record_take_photo_save_fail));
                    handler.post(() -> LoadingWrapper.getInstance().dismiss());
                } else {
                    saveWork2Gallery(path);

                    UgcResultBean bean = new UgcResultBean();
                    // Width and height are read before recycle, because a recycled bitmap can no
                    // longer be used.
                    bean.width = bitmap.getWidth();
                    bean.height = bitmap.getHeight();
                    bitmap.recycle();
                    bean.path = path;
                    bean.isVideo = false;

                    handler.post(() -> {
                        LoadingWrapper.getInstance().dismiss();
                        // The photo reaches the caller as a one-item list through the result
                        // action held by RecordVideoWrapper.
                        ActionUtils.next(RecordVideoWrapper.getInstance().getResultAction(), Collections.singletonList(bean));
                    });
                }
            }
        });
    }

    /**
     * Chooses the media table by the file's MIME type. Videos get a row built by hand, with
     * DATE_TAKEN in milliseconds and the other two dates in seconds (e.g. 12345678 ms becomes
     * 12345); images go through insertImage. Both then trigger a media scan, and any exception is
     * printed and swallowed.
     */
    private void saveWork2Gallery(String path) {
        try {
            File file = new File(path);
            boolean isVideo = PictureMimeType.isVideo(PictureMimeType.fileToType(file));
            if (isVideo) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.TITLE, file.getName());
                values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
                values.put(MediaStore.Video.Media.MIME_TYPE, PictureMimeType.fileToType(file));
                Long timestamp = System.currentTimeMillis();
                values.put(MediaStore.Video.Media.DATE_TAKEN, timestamp);
                values.put(MediaStore.Video.Media.DATE_MODIFIED, timestamp / 1000);
                values.put(MediaStore.Video.Media.DATE_ADDED, timestamp / 1000);
                values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
                values.put(MediaStore.Video.Media.SIZE, file.length());
                BaseApp.getInstance().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                MediaStore.Images.Media.insertImage(BaseApp.getInstance().getContentResolver(), path, file.getName(), "create by maozhua");
            }

            BaseApp.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
