/*
 * A settings object for recording: duration limits, quality, aspect ratio, resolution,
 * orientation, bitrate, frame rate, keyframe interval, speed, camera side, edit and focus flags.
 * It has only public fields with defaults and no logic. Because it is Serializable, a whole
 * instance can be put into an Intent or Bundle extra.
 */
package com.galvafen.caltaren.ugc.video;

import com.galvafen.caltaren.ugc.Constants;

import java.io.Serializable;

public class RecordConfig implements Serializable {

  private static final long serialVersionUID = -3648087974390085121L;

  /**
   * 推荐录制质量
   */
  public int recommendQuality = 1;
  /**
   * 录制的最小时长
   */
  public int minDuration = Constants.MIN_RECORD_TIME;
  /**
   * 录制的最大时长
   */
  public int maxDuration = Constants.MAX_RECORD_TIME;
  /**
   * 视频比例
   */
  public int aspectRatio = 2;
  /**
   * 录制分辨率
   */
  public int recordResolution = 2;
  /**
   * 视频输出方向
   */
  public int homeOrientation = 1;
  /**
   * 渲染旋转角度
   */
  public int renderRotation = 0;
  /**
   * 设置视频码率
   */
  public int biteRate = 6500;
  /**
   * 设置视频帧率
   */
  public int fps = 20;
  /**
   * 设置视频关键帧间隔
   */
  public int gop = 3;
  /**
   * 录制速度模式
   */
  public int recordSpeed = 2;
  /**
   * 是否使用前置摄像头
   */
  public boolean front = false;
  /**
   * 是否需要编辑
   */
  public boolean needEdit;
  /**
   * 是否支持手动聚焦
   */
  public boolean touchFocus = false;
}
