/*
 * A process-wide helper for recording that builds file paths under the app's video folder and runs
 * a short vibration. It has a single instance, which is created when getInstance is first called.
 */
package com.galvafen.caltaren.ugc.video;

import android.content.Context;
import android.os.Vibrator;

import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.ugc.Constants;
import com.galvafen.caltaren.utils.FileUtil;
import com.galvafen.caltaren.utils.TimeUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecordVideoHelper {

  private static String TAG = RecordVideoHelper.class.getName();

  public static RecordVideoHelper getInstance() {
    return Sub.INSTANCE;
  }

  /**
   * The JVM initializes this holder class once, on first access, which creates INSTANCE lazily
   * without any explicit locking.
   */
  private static final class Sub {

    private static final RecordVideoHelper INSTANCE = new RecordVideoHelper();
  }

  private RecordVideoHelper() {

  }

  private ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();

  public String genVideoOutputPath() {
    String videoPath = FileUtil.getVideoPath(BaseApp.getInstance());
    // The folder path, a time-based name and the video suffix are joined directly, with no
    // separator added between them.
    return videoPath + TimeUtils.genTimeName() + Constants.VIDEO_SUFFIX;
  }

  public String getVideoPartFolder() {
    // "parts" is appended with no separator added.
    String path = FileUtil.getVideoPath(BaseApp.getInstance()) + "parts";

    return path;
  }

  public void takePhoto(OnNextAction<String> action) {
  }

  public void vibrator() {
    Vibrator vibrator =
        (Vibrator) BaseApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
    // The Vibrator is looked up again on each call and buzzes for 50 milliseconds.
    vibrator.vibrate(50);
  }

  public void muxVideoAndAudio(List<String> files) {
  }

  public void compress(String input, OnNextAction<String> action) {
  }
}
