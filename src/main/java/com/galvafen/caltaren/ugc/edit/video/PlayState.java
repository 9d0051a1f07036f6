package com.galvafen.caltaren.ugc.edit.video;

/**
 * Int states used by the edit controllers; only some values are set by the code shown.
 */
public class PlayState {
    //视频编辑 状态
    public static final int STATE_NONE = 0;// 状态：未播放
    public static final int STATE_PLAY = 1;// 状态：播放
    public static final int STATE_RESUME = 2;// 状态：继续播放
    public static final int STATE_PAUSE = 3; // 状态：暂停
    public static final int STATE_STOP = 4;// 状态：停止播放
    public static final int STATE_CANCEL = 5;// 状态：取消
    public static final int STATE_PREVIEW_AT_TIME = 6;// 状态：停到当前选择的时间轴位置
    public static final int STATE_CUT = 7; // 状态：视频裁剪
    public static final int STATE_GENERATE = 8;// 状态：视频生成
    public static final int STATE_TIME_EFFECT = 9; // 状态：时间特效
}
