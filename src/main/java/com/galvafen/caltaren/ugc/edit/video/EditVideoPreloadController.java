/*
 * Prepares a video for editing before EditVideoController uses it. startLoad creates a
 * TXVideoEditer for the file and hands it to VideoEditorManager. A background thread then reads
 * the video info and posts success or error to VideoMainHandler. On success, loadVideoSuccess runs
 * the editor's processing pass, which also stores thumbnails in VideoEditorManager, and
 * preloadResultAction gets true when processing completes. A load failure, a processing failure, a
 * cancel, onStop or a phone call before completion reports false. The static isCancel flag carries
 * cancellation to the background thread.
 */
package com.galvafen.caltaren.ugc.edit.video;

import android.app.Service;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.ugc.R;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;
import com.galvafen.caltaren.utils.FileUtil;
import com.galvafen.caltaren.utils.JsonUtils;
import com.galvafen.caltaren.views.LoadingWrapper;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class EditVideoPreloadController {
    private static final String TAG = EditVideoPreloadController.class.getName();
    /**
     * Static, so shared by every instance and readable by LoadVideoRunnable without a controller;
     * startLoad resets it before each thread start.
     */
    private static AtomicBoolean isCancel = new AtomicBoolean(false);
    /**
     * Set once processing succeeds, after which cancelProcessVideo does nothing, so onStop after a
     * finished preload reports nothing.
     */
    private boolean mGenerateSuccess;

    private EditVideoActivity activity;
    private UgcResultBean resultBean;
    private TXVideoEditer mTXVideoEditor;
    private TXPhoneStateListener mPhoneListener;
    private VideoMainHandler mVideoMainHandler;
    private Thread mLoadBackgroundThread;
    private OnNextAction<Boolean> preloadResultAction;

    public void setPreloadResultAction(OnNextAction<Boolean> preloadResultAction) {
        this.preloadResultAction = preloadResultAction;
    }

    public EditVideoPreloadController(EditVideoActivity activity) {
        this.activity = activity;
    }

    /**
     * 视频加载
     */
    public void startLoad(UgcResultBean bean) {
        // Throws for a null or non-video bean; a missing file reports false without creating an
        // editor.
        if (bean == null || !bean.isVideo) throw new IllegalArgumentException("can not handle this result>>" + JsonUtils.toString(bean));
        if (!FileUtil.isFileExists(bean.path)) {
            ToastWrapper.showToast(RWrapper.getString(R.string.edit_video_error));
            ActionUtils.next(preloadResultAction, false);
        } else {
            this.resultBean = bean;
            mTXVideoEditor = new TXVideoEditer(activity);
            // setVideoPath returns 0 on success. Two specific nonzero codes get their own toast,
            // and any other code reports false with no toast.
            int ret = mTXVideoEditor.setVideoPath(bean.path);
            if (ret != 0) {
                if (ret == -100003) {
                    ToastWrapper.showToast(R.string.edit_video_no_support);
                } else if (ret == -1004) {
                    ToastWrapper.showToast(R.string.edit_video_double_voice);
                }
                ActionUtils.next(preloadResultAction, false);
            } else {
                // EditVideoController.startEdit later reads this editor back through getEditor.
                VideoEditorManager.getInstance().setEditor(mTXVideoEditor);
                initPhoneListener();
                // A no-argument Handler binds to the calling thread's Looper, so loadVideoFail and
                // loadVideoSuccess run there and not on the loader thread.
                mVideoMainHandler = new VideoMainHandler(this);
                // Without this reset, a cancel from an earlier load would make the new runnable
                // return without posting anything.
                isCancel.set(false);
                mLoadBackgroundThread = new Thread(new LoadVideoRunnable(this));
                mLoadBackgroundThread.start();
            }
        }
    }

    /**
     * 视频检测成功预处理
     */
    public void loadVideoSuccess() {
        // The process listener must be set before processVideo starts. Progress is shown as a
        // truncated percent, e.g. 0.999 shows as 99.
        LoadingWrapper.getInstance().show(activity, RWrapper.getString(R.string.edit_video_processing, 0), false);
        mTXVideoEditor.setVideoProcessListener(new TXVideoEditer.TXVideoProcessListener() {
            @Override
            public void onProcessProgress(float progress) {
                String progressText = RWrapper.getString(R.string.edit_video_processing, (int) (progress * 100));
                LoadingWrapper.getInstance().updateText(progressText);
            }

            @Override
            public void onProcessComplete(TXVideoEditConstants.TXGenerateResult result) {
                LoadingWrapper.getInstance().dismiss();
                if (result.retCode == 0) {
                    mGenerateSuccess = true;
                    ActionUtils.next(preloadResultAction, true);
                } else {
                    ToastWrapper.showToast(R.string.edit_video_process_fail);
                    ActionUtils.next(preloadResultAction, false);
                }
            }
        });

        // 获取总的预览数目
        int duration = (int) VideoEditorManager.getInstance().getTXVideoInfo().duration;
        // Asks for one 100x100 thumbnail per 2000 units of duration, by integer division: 9500
        // gives 4, and anything under 2000 gives 0.
        int count = duration / 2000;
        TXVideoEditConstants.TXThumbnail thumbnail = new TXVideoEditConstants.TXThumbnail();
        thumbnail.count = count;
        thumbnail.width = 100;
        thumbnail.height = 100;
        mTXVideoEditor.setThumbnail(thumbnail);
        // Each thumbnail is stored in VideoEditorManager under its timeMs.
        mTXVideoEditor.setThumbnailListener((index, timeMs, bitmap) -> VideoEditorManager.getInstance().addThumbnailBitmap(timeMs, bitmap));
        mTXVideoEditor.processVideo();
    }

    /**
     * 视频检测失败
     */
    public void loadVideoFail() {
        // Reached when the background read returned no video info.
        ToastWrapper.showToast(R.string.edit_video_error_version);
        ActionUtils.next(preloadResultAction, false);
    }

    /**
     * 停止视频处理
     */
    public void cancelProcessVideo() {
        // Acts only before success and while an editor exists, so a second call after the editor
        // is nulled neither toasts nor reports false again.
        if (!mGenerateSuccess) {
            LoadingWrapper.getInstance().dismiss();
            if (mTXVideoEditor != null) {
                //停止后台线程
                isCancel.set(true);
                // Dropping queued messages stops a success or error already posted by the loader
                // thread from starting processing after the cancel.
                if (mVideoMainHandler != null) {
                    mVideoMainHandler.removeCallbacksAndMessages(null);
                }
                mTXVideoEditor.cancel();
                // Clears VideoEditorManager before the editor it was given in startLoad is
                // released.
                VideoEditorManager.getInstance().clear();
                mTXVideoEditor.release();
                mTXVideoEditor = null;
                ToastWrapper.showToast(R.string.edit_cancel_preload);
                ActionUtils.next(preloadResultAction, false);
            }
        }
    }

    public void onStop() {
        cancelProcessVideo();
    }

    /**
     * 释放资源
     */
    public void release() {
        if (mPhoneListener != null) {
            TelephonyManager tm = (TelephonyManager) activity.getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
            tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        }

        //停止线程
        if (mLoadBackgroundThread != null
                && !mLoadBackgroundThread.isInterrupted()
                && mLoadBackgroundThread.isAlive()) {
            // Interrupts only a live, not yet interrupted thread, and clears the field so a later
            // release skips this.
            mLoadBackgroundThread.interrupt();
            mLoadBackgroundThread = null;
        }
        // Only the listeners are detached here. The editor is not released, since on success
        // VideoEditorManager holds it for EditVideoController, whose release calls
        // TXVideoEditer.release.
        if (mTXVideoEditor != null) {
            mTXVideoEditor.setThumbnailListener(null);
            mTXVideoEditor.setVideoProcessListener(null);
        }
        mTXVideoEditor = null;
    }

    /**
     * Registers for call-state changes at most once per controller.
     */
    private void initPhoneListener() {
        if (mPhoneListener == null) {
            mPhoneListener = new TXPhoneStateListener(this);
            TelephonyManager tm = (TelephonyManager) BaseApp.getInstance().getSystemService(Service.TELEPHONY_SERVICE);
            tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }


    static class TXPhoneStateListener extends PhoneStateListener {
        /**
         * The weak reference keeps the TelephonyManager registration from holding the controller.
         */
        WeakReference<EditVideoPreloadController> weakController;

        public TXPhoneStateListener(EditVideoPreloadController controller) {
            weakController = new WeakReference<>(controller);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            EditVideoPreloadController controller = weakController.get();
            if (controller == null) return;
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Ringing or an active call cancels preloading unless processing has already
                    // succeeded.
                    controller.cancelProcessVideo();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Delivers the loader thread's outcome: LOAD_VIDEO_ERROR leads to loadVideoFail and
     * LOAD_VIDEO_SUCCESS to loadVideoSuccess. A collected controller drops the message.
     */
    static class VideoMainHandler extends Handler {
        static final int LOAD_VIDEO_ERROR = -1;
        static final int LOAD_VIDEO_SUCCESS = 0;

        private WeakReference<EditVideoPreloadController> weakController;

        VideoMainHandler(EditVideoPreloadController controller) {
            weakController = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EditVideoPreloadController controller = weakController.get();
            if (controller == null) return;
            switch (msg.what) {
                case LOAD_VIDEO_ERROR: {
                    controller.loadVideoFail();
                    break;
                }
                case LOAD_VIDEO_SUCCESS: {
                    controller.loadVideoSuccess();
                    break;
                }
                default:
                    break;
            }
        }
    }

    private static class LoadVideoRunnable implements Runnable {
        private WeakReference<EditVideoPreloadController> weakController;

        LoadVideoRunnable(EditVideoPreloadController controller) {
            weakController = new WeakReference<>(controller);
        }

        @Override
        public void run() {
            if (weakController == null || weakController.get() == null) return;
            EditVideoPreloadController controller = weakController.get();
            if (controller == null) return;
            // The file info read runs on this background thread; isCancel is checked after it
            // returns, so a cancel during the read posts nothing.
            TXVideoEditConstants.TXVideoInfo txVideoInfo = TXVideoInfoReader.getInstance().getVideoFileInfo(controller.resultBean.path);
            if (isCancel.get()) return;
            if (txVideoInfo == null) {
                controller.mVideoMainHandler.sendEmptyMessage(VideoMainHandler.LOAD_VIDEO_ERROR);
            } else {
                // Info is stored before the success message because loadVideoSuccess reads the
                // duration from VideoEditorManager.
                VideoEditorManager.getInstance().setTXVideoInfo(txVideoInfo);
                controller.mVideoMainHandler.sendEmptyMessage(VideoMainHandler.LOAD_VIDEO_SUCCESS);
            }
        }
    }
}
