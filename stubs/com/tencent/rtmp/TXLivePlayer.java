/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp), which no registry serves: holds the
 * snapshot listener type the players answer through.
 */
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePlayer {

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }
}
