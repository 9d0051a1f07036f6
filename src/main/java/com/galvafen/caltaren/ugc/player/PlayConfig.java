/*
 * Plain player settings with defaults: three connect retries three seconds apart, a ten-second
 * timeout, ten cached items and a 500 ms progress interval. Accurate seek, auto-rotate, hardware
 * acceleration and looping start on. The cache folder and headers start out null.
 */
package com.galvafen.caltaren.ugc.player;

import java.util.Map;

/**
 * 点播播放器的配置，UgcPlayerView.initPlayer 把它转成播放器自己的配置
 */
public class PlayConfig {
    public int connectRetryCount = 3;
    /**
     * 秒
     */
    public int connectRetryInterval = 3;
    /**
     * 秒
     */
    public int timeout = 10;
    public String cacheFolderPath;
    public int maxCacheItems = 10;
    public Map<String, String> headers;
    public boolean enableAccurateSeek = true;
    public boolean autoRotate = true;
    public boolean smoothSwitchBitrate = false;
    public String cacheMp4ExtName = "mp4";
    /**
     * 进度回调间隔，毫秒
     */
    public int progressInterval = 500;
    /**
     * 0 铺满，1 适应
     */
    public int renderMode = 1;
    public boolean enableHWAcceleration = true;
    public boolean isLoop = true;
}
