/*
 * Drives preview playback and final export of a video for the edit screen, using the editor and
 * video info that VideoEditorManager already holds. startEdit must run first: it binds the preview
 * to the activity's frame, sets the cut range to the whole clip and registers the preview and call
 * listeners. startPlay, pausePlay, resumePlay and stopPlay move mCurrentState between PlayState
 * values, and each does nothing unless the current state allows it. startGenerate stops playback,
 * exports the cut range to a new file, saves a cover image and reports true or false through
 * generateVideoAction. An incoming or active call cancels a running export and stops playback.
 */
package com.galvafen.caltaren.ugc.edit.video;

import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.AsyncTaskWrapper;
import com.galvafen.caltaren.base.wrapper.LogWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.ugc.Constants;
import com.galvafen.caltaren.ugc.R;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;
import com.galvafen.caltaren.ugc.beauty.BeautyFilterManager;
import com.galvafen.caltaren.utils.FileUtil;
import com.galvafen.caltaren.utils.JsonUtils;
import com.galvafen.caltaren.utils.TimeUtils;
import com.galvafen.caltaren.views.LoadingWrapper;

import java.lang.ref.WeakReference;

/**
 * 视频编辑逻辑
 */
public class EditVideoController {
    private static final String TAG = EditVideoController.class.getName();

    //当前播放状态
    private int mCurrentState = PlayState.STATE_NONE;
    /**
     * Whole clip length read from the shared video info in startEdit; used only to set the initial
     * cut range.
     */
    private long mVideoDuration;
    private UgcResultBean resultBean;
    private FrameLayout videoFrame;
    /**
     * Position playVideo starts from when the state is STATE_PREVIEW_AT_TIME, checked there
     * against the cut range.
     */
    private long mPreviewAtTime;
    /**
     * Set when the preview reaches its end and cleared by each startPlay that actually starts.
     */
    private boolean isPreviewFinish;
    private EditVideoActivity activity;
    private TXVideoEditer mTXVideoEditor;
    private VideoEditorManager mEditorWrapper;
    private TXPhoneStateListener mPhoneListener;
    /**
     * Receives true only when export and cover image both succeed, and false for any failure or
     * cancel, including every stopGenerate call.
     */
    private OnNextAction<Boolean> generateVideoAction;
    /**
     * Read in onPreviewFinishedWrapper: when true, a finished preview stays stopped instead of
     * restarting over the cut range.
     */
    boolean isAddFilter;

    public EditVideoController(EditVideoActivity activity) {
        this.activity = activity;
    }

    public void setGenerateVideoAction(OnNextAction<Boolean> generateVideoAction) {
        this.generateVideoAction = generateVideoAction;
    }

    /**
     * Throws for a null or non-video bean. A missing file only shows a toast and leaves every
     * field unset, while later playback calls need the editor set here. On success the cut range
     * starts as the whole clip, e.g. 0 to 12000 for a duration of 12000.
     */
    public void startEdit(UgcResultBean bean) {
        if (bean == null || !bean.isVideo) throw new IllegalArgumentException("can not handle this result>>" + JsonUtils.toString(bean));
        if (!FileUtil.isFileExists(bean.path)) {
            ToastWrapper.showToast(RWrapper.getString(R.string.edit_video_error));
        } else {
            this.resultBean = bean;
            this.videoFrame = activity.getVideoFrame();
            mEditorWrapper = VideoEditorManager.getInstance();
            // Registered before the editor check, so release can remove it even when the editor or
            // info turns out to be missing.
            mEditorWrapper.addTXVideoPreviewListenerWrapper(videoPreviewListenerWrapper);
            mTXVideoEditor = mEditorWrapper.getEditor();
            // Without both the editor and its video info, neither the duration nor the preview can
            // be set up, so only a toast is shown.
            if (mTXVideoEditor == null || mEditorWrapper.getTXVideoInfo() == null) {
                ToastWrapper.showToast(R.string.edit_error_state);
            } else {
                //获取当前视频时长
                mVideoDuration = mEditorWrapper.getTXVideoInfo().duration;
                //设置当前裁剪开始时长
                mEditorWrapper.setCutterStartTime(0, mVideoDuration);
                initPhoneListener();
                TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
                param.videoView = videoFrame;
                param.renderMode = 2;
                // Attaches the editor's preview to videoFrame; nothing plays until a later
                // startPlay.
                mTXVideoEditor.initWithPreview(param);
            }
        }
    }


    /**
     * The null check keeps a repeated startEdit from registering a second call listener.
     */
    private void initPhoneListener() {
        if (mPhoneListener == null) {
            mPhoneListener = new TXPhoneStateListener(this);
            TelephonyManager tm = (TelephonyManager) BaseApp.getInstance().getSystemService(Service.TELEPHONY_SERVICE);
            tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }


    // 预览回调，预览结束后重新播放裁剪区间
    private VideoEditorManager.TXVideoPreviewListenerWrapper videoPreviewListenerWrapper = new VideoEditorManager.TXVideoPreviewListenerWrapper() {

        @Override
        public void onPreviewProgressWrapper(int time) {
            if (mCurrentState != PlayState.STATE_RESUME && mCurrentState == PlayState.STATE_PLAY) {
            }
        }

        // Loops the preview. Unless the state is STATE_PREVIEW_AT_TIME, playback is stopped and,
        // when no filter is being added, restarted over the cut range. stopPlay must come first
        // because startPlay only runs from STATE_NONE, STATE_STOP or STATE_PREVIEW_AT_TIME.
        @Override
        public void onPreviewFinishedWrapper() {
            isPreviewFinish = true;
            LogWrapper.i(TAG, "---------------onPreviewFinished-----------------");
            isPreviewFinish = true;
            if (mCurrentState != PlayState.STATE_PREVIEW_AT_TIME) {
                stopPlay();
                if (!isAddFilter) startPlay(getCutterStartTime(), getCutterEndTime());
            }
        }
    };

    /**
     * The cut range lives in VideoEditorManager, so play and export calls always read the current
     * range from there.
     */
    private long getCutterEndTime() {
        return mEditorWrapper.getCutterEndTime();
    }

    private long getCutterStartTime() {
        return mEditorWrapper.getCutterStartTime();
    }

    /**
     * Works as one play/pause toggle chosen by mCurrentState: start from NONE or STOP, pause from
     * PLAY or RESUME, resume from PAUSE. With isMotionFilter true, a playing video matches no
     * branch and keeps playing.
     */
    public void playVideo(boolean isMotionFilter) {
        LogWrapper.i(TAG, "editor_ib_play clicked, mCurrentState = " + mCurrentState);
        if (mCurrentState == PlayState.STATE_NONE || mCurrentState == PlayState.STATE_STOP) {
            startPlay(getCutterStartTime(), getCutterEndTime());
        } else if ((mCurrentState == PlayState.STATE_RESUME || mCurrentState == PlayState.STATE_PLAY) && !isMotionFilter) {
            pausePlay();
        } else if (mCurrentState == PlayState.STATE_PAUSE) {
            resumePlay();
        } else if (mCurrentState == PlayState.STATE_PREVIEW_AT_TIME) {
            // Evaluates as (strictly inside the cut range) || isMotionFilter. For a range of
            // 1000–5000 and mPreviewAtTime 3000, playback covers 3000–5000, or 1000–3000 when
            // reversed. At exactly 1000 or 5000, with no motion filter, the whole range plays.
            if (mPreviewAtTime < getCutterEndTime()
                    && mPreviewAtTime > getCutterStartTime()
                    || isMotionFilter) {
                if (!VideoEditorManager.getInstance().isReverse()) {
                    startPlay(mPreviewAtTime, getCutterEndTime());
                } else {
                    startPlay(getCutterStartTime(), mPreviewAtTime);
                }
            } else {
                startPlay(getCutterStartTime(), getCutterEndTime());
            }
        }
    }

    /**
     * stopPlay sets STATE_STOP so that startPlay's guard lets the new start through; from
     * STATE_PLAY alone, startPlay would do nothing.
     */
    public void restartPlay() {
        stopPlay();
        startPlay(getCutterStartTime(), getCutterEndTime());
    }

    /**
     * 播放视频
     */
    public void startPlay(long startTime, long endTime) {
        // Ignored while playing, paused or generating, so callers in those states must call
        // stopPlay first.
        if (mCurrentState == PlayState.STATE_NONE || mCurrentState == PlayState.STATE_STOP || mCurrentState == PlayState.STATE_PREVIEW_AT_TIME) {
            mTXVideoEditor.startPlayFromTime(startTime, endTime);
            mCurrentState = PlayState.STATE_PLAY;
            isPreviewFinish = false;
        }
    }

    /**
     * 恢复视频预览
     */
    public void resumePlay() {
        // Only a paused preview resumes; STATE_RESUME is then treated like STATE_PLAY by pausePlay
        // and stopPlay.
        if (mCurrentState == PlayState.STATE_PAUSE) {
            mTXVideoEditor.resumePlay();
            mCurrentState = PlayState.STATE_RESUME;
        }
    }

    /**
     * 暂停视频预览
     */
    public void pausePlay() {
        if (mCurrentState == PlayState.STATE_RESUME || mCurrentState == PlayState.STATE_PLAY) {
            mTXVideoEditor.pausePlay();
            mCurrentState = PlayState.STATE_PAUSE;
        }
    }

    /**
     * 停止视频预览
     */
    public void stopPlay() {
        // STATE_NONE, STATE_STOP and STATE_GENERATE leave the editor untouched, so calling this
        // during export keeps STATE_GENERATE.
        if (mCurrentState == PlayState.STATE_RESUME
                || mCurrentState == PlayState.STATE_PLAY
                || mCurrentState == PlayState.STATE_PREVIEW_AT_TIME
                || mCurrentState == PlayState.STATE_PAUSE) {
            mTXVideoEditor.stopPlay();
            mCurrentState = PlayState.STATE_STOP;
        }
    }


    /**
     * Preview and export both run on mTXVideoEditor, so the preview is stopped and any pending
     * editor task cancelled before export begins.
     */
    public void startGenerate() {
        stopPlay();
        mTXVideoEditor.cancel();
        startGenerateVideo();
    }

    /**
     * 开始视频生成
     */
    public void startGenerateVideo() {
        // STATE_GENERATE is what stopGenerate and the call listener check to detect a running
        // export.
        mCurrentState = PlayState.STATE_GENERATE;
        String mVideoOutputPath = FileUtil.getVideoPath(BaseApp.getInstance()) + TimeUtils.genTimeName() + Constants.VIDEO_SUFFIX;
        LoadingWrapper.getInstance().show(activity, RWrapper.getString(R.string.edit_video_generate, 0), false);
        // Exports only the cut range as read from VideoEditorManager at this moment.
        mTXVideoEditor.setCutFromTime(getCutterStartTime(), getCutterEndTime());
        mTXVideoEditor.setVideoGenerateListener(new TXVideoEditer.TXVideoGenerateListener() {
            @Override
            public void onGenerateProgress(float v) {
                // (int)(v * 100) truncates, e.g. 0.456 shows as 45.
                String progress = RWrapper.getString(R.string.edit_video_generate, (int) (v * 100));
                LoadingWrapper.getInstance().updateText(progress);
            }

            @Override
            public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult txGenerateResult) {
                LoadingWrapper.getInstance().dismiss();
                // Success needs both the OK return code and the output file on disk; otherwise
                // generateVideoAction gets false at once.
                if (txGenerateResult.retCode == TXVideoEditConstants.GENERATE_RESULT_OK) {
                    if (FileUtil.isFileExists(mVideoOutputPath)) {
                        createThumb(mVideoOutputPath);
                    } else {
                        ActionUtils.next(generateVideoAction, false);
                    }
                } else {
                    ActionUtils.next(generateVideoAction, false);
                }
                // Resets to STATE_NONE for every result, before the cover image step has reported.
                mCurrentState = PlayState.STATE_NONE;
            }
        });
        // The generate listener set above must already be in place, since progress and completion
        // arrive only through it.
        mTXVideoEditor.generateVideo(3, mVideoOutputPath);
    }

    /**
     * 生成视频截图
     */
    private void createThumb(final String mVideoOutputPath) {
        //生成缩略图
        LoadingWrapper.getInstance().show(activity, RWrapper.getString(R.string.edit_video_thumb_generate), false);
        // Takes the frame at index 0 of the exported file and saves it under the file name from
        // the source resultBean.path, not the export path. A null saved path reports false.
        // Otherwise coverPath is set before true is reported, so the receiver can read it.
        new AsyncTaskWrapper<String>(new AsyncTaskWrapper.IDBAsync<String>() {
            @Override
            public String execute() {
                Bitmap bitmap = TXVideoInfoReader.getInstance().getSampleImage(0, mVideoOutputPath);
                String thumbName = FileUtil.getUrlFileName(resultBean.path);
                return FileUtil.savePictureBitmap(BaseApp.getInstance(), bitmap, thumbName);
            }

            @Override
            public void executeFinish(String result) {
                if (result != null) {
                    resultBean.coverPath = result;
                    ActionUtils.next(generateVideoAction, true);
                } else {
                    ActionUtils.next(generateVideoAction, false);
                }
            }
        }).execute();
    }

    /**
     * 停止视频生成
     */
    public void stopGenerate() {
        // Always dismisses the loading view and always reports false, even with no export running;
        // it cancels the editor and shows a toast only in STATE_GENERATE.
        LoadingWrapper.getInstance().dismiss();
        if (mCurrentState == PlayState.STATE_GENERATE) {
            ToastWrapper.showToast(R.string.edit_cancel_video_generate);
            mCurrentState = PlayState.STATE_NONE;
            if (mTXVideoEditor != null) {
                mTXVideoEditor.cancel();
            }
        }
        ActionUtils.next(generateVideoAction, false);
    }

    /**
     * 释放资源
     */
    public void release() {
        // Uses LISTEN_NONE to undo the registration made in initPhoneListener.
        if (mPhoneListener != null) {
            TelephonyManager tm = (TelephonyManager) activity.getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
            tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mTXVideoEditor != null) {
            // stopPlay runs before release because it calls into mTXVideoEditor; nulling the field
            // makes a second release skip this block.
            stopPlay();
            mTXVideoEditor.setVideoGenerateListener(null);
            mTXVideoEditor.release();
            mTXVideoEditor = null;
        }
        if (mEditorWrapper != null) {
            // Detaches this controller's preview listener from the shared VideoEditorManager
            // before clearing its thumbnails and state.
            mEditorWrapper.removeTXVideoPreviewListenerWrapper(videoPreviewListenerWrapper);
            mEditorWrapper.cleaThumbnails();
            mEditorWrapper.clear();
        }
    }

    /**
     * 添加滤镜
     */
    public void addFilter(BeautyFilterManager.BeautyFilterBean bean) {
        // A null bean is ignored. drawableId 0 removes the filter; any other id is decoded as a
        // bitmap and set as the filter on the editor held by VideoEditorManager.
        if (bean != null) {
            if (bean.drawableId == 0) {
                VideoEditorManager.getInstance().getEditor().setFilter(null);
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(RWrapper.getResources(), bean.drawableId);
                VideoEditorManager.getInstance().getEditor().setFilter(bitmap);
            }
        }
    }

    /**
     * 手机通话 视频编辑状态监听
     */
    static class TXPhoneStateListener extends PhoneStateListener {
        /**
         * The weak reference keeps the TelephonyManager registration from holding the controller;
         * once the controller is collected, callbacks return early.
         */
        WeakReference<EditVideoController> mEditor;

        public TXPhoneStateListener(EditVideoController editor) {
            mEditor = new WeakReference<EditVideoController>(editor);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            EditVideoController editor = mEditor.get();
            if (editor == null) return;
            // Ringing or an active call cancels a running export, which reports false, then stops
            // the preview; other states are ignored.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (editor.mCurrentState == PlayState.STATE_GENERATE) {
                        editor.stopGenerate();
                    }
                    editor.stopPlay();
                    break;
                default:
                    break;
            }
        }
    }
}
