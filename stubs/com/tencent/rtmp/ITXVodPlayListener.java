/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp), which no registry serves: player events.
 * param always carries "EVT_MSG"; progress events (2005) carry EVT_PLAY_PROGRESS_MS / EVT_PLAY_DURATION_MS.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {

    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
