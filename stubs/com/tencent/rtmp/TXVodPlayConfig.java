/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp), which no registry serves: settings of
 * the on-demand player.
 */
package com.tencent.rtmp;

import java.util.Map;

/**
 * The setters only store values: the stub TXVodPlayer keeps this config but reads none of it,
 * unlike the SDK, where retries, timeout, headers and caching shape playback.
 */
public class TXVodPlayConfig {

    int connectRetryCount = 3;
    int connectRetryInterval = 3;
    int timeout = 10;
    String cacheFolderPath;
    int maxCacheItems;
    Map<String, String> headers;
    boolean enableAccurateSeek = true;
    boolean autoRotate = true;
    boolean smoothSwitchBitrate;
    String cacheMp4ExtName = "mp4";
    int progressInterval = 500;

    public void setConnectRetryCount(int count) {
        this.connectRetryCount = count;
    }

    public void setConnectRetryInterval(int interval) {
        this.connectRetryInterval = interval;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setCacheFolderPath(String path) {
        this.cacheFolderPath = path;
    }

    public void setMaxCacheItems(int maxCacheItems) {
        this.maxCacheItems = maxCacheItems;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setEnableAccurateSeek(boolean accurateSeek) {
        this.enableAccurateSeek = accurateSeek;
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public void setSmoothSwitchBitrate(boolean smoothSwitchBitrate) {
        this.smoothSwitchBitrate = smoothSwitchBitrate;
    }

    public void setCacheMp4ExtName(String cacheMp4ExtName) {
        this.cacheMp4ExtName = cacheMp4ExtName;
    }

    public void setProgressInterval(int intervalMs) {
        this.progressInterval = intervalMs;
    }
}
