/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp.ui.TXCloudVideoView), which no registry
 * serves: the view the camera preview / player renders into. The stand-in renderers draw no
 * frames, so it stays an empty frame.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Chooses hardware decoding for what is rendered here; there is no decoder to switch.
     */
    public void enableHardwareDecode(boolean enable) {
    }

    /**
     * Detaches the rendering surface from this view.
     */
    public void removeVideoView() {
        removeAllViews();
    }
}
