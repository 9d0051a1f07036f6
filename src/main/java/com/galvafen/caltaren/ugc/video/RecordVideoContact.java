/*
 * Holds the two capture-mode constants, an annotation that limits int fields and parameters to
 * those values, and the presenter and view interfaces for the record screen. The view interface
 * has to supply a non-null TXCloudVideoView and the Activity, and it receives progress, pause and
 * completion events from recording.
 */
package com.galvafen.caltaren.ugc.video;

import android.app.Activity;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.galvafen.caltaren.base.interfaces.IPresenter;
import com.galvafen.caltaren.base.interfaces.IView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface RecordVideoContact {

  /**
   * RecordBottomOperateView counts only MODE_VIDEO (0) as video, so any other value behaves like
   * photo mode.
   */
  int MODE_VIDEO = 0;
  int MODE_PHOTO = 1;

  /**
   * Source retention only, so the check happens at lint time and leaves no trace at runtime.
   */
  @IntDef(value = {MODE_VIDEO, MODE_PHOTO})
  @Target({ElementType.FIELD, ElementType.PARAMETER})
  @Retention(RetentionPolicy.SOURCE)
  public @interface ModeType {

  }

  interface Presenter extends IPresenter {

  }

  interface RecordVideoView extends IView<Presenter> {

    @NonNull
    TXCloudVideoView getCloudVideoView();

    void onRecordProgress(long currentDuration);

    void onPauseVideoRecord();

    void onRecordComplete(TXRecordCommon.TXRecordResult txRecordResult);

    Activity getActivity();
  }
}
