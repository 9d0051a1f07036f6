package com.galvafen.caltaren.network.utils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class SchedulerUtils {

  private SchedulerUtils() {
  }

  /**
   * Subscribes on the io scheduler and delivers on the main thread.
   */
  public static <T> ObservableTransformer<T, T> ioToMain() {
    return upstream -> upstream.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
  }
}
