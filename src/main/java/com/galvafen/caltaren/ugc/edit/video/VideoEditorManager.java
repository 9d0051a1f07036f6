/*
 * Holds the editing session's shared state in a single process-wide instance. This state is the
 * video editor, its video info, the cut range, a reverse flag, thumbnail bitmaps and preview
 * listeners. setEditor attaches one forwarding listener to the editor. Each preview progress or
 * finish event is then passed to every registered wrapper in the order it was added. clear drops
 * the editor, the info and the range, but thumbnails and registered wrappers stay in place.
 */
package com.galvafen.caltaren.ugc.edit.video;

import android.graphics.Bitmap;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频编辑共享状态：编辑器、视频信息、裁剪区间和缩略图。预加载时填入，编辑页取用，
 * 编辑器的预览回调转发给所有登记的 TXVideoPreviewListenerWrapper。
 */
public class VideoEditorManager {

    public interface TXVideoPreviewListenerWrapper {
        void onPreviewProgressWrapper(int time);

        void onPreviewFinishedWrapper();
    }

    private TXVideoEditer editor;
    private TXVideoEditConstants.TXVideoInfo videoInfo;
    private long cutterStartTime;
    private long cutterEndTime;
    private boolean isReverse;
    private final List<Bitmap> thumbnails = new ArrayList<>();
    private final List<TXVideoPreviewListenerWrapper> previewListeners = new ArrayList<>();

    /**
     * The loops run over a copy of the list, so a wrapper can remove itself, or add another, from
     * inside a callback without a ConcurrentModificationException.
     */
    private final TXVideoEditer.TXVideoPreviewListener previewListener = new TXVideoEditer.TXVideoPreviewListener() {
        @Override
        public void onPreviewProgress(int time) {
            for (TXVideoPreviewListenerWrapper listener : new ArrayList<>(previewListeners)) {
                listener.onPreviewProgressWrapper(time);
            }
        }

        @Override
        public void onPreviewFinished() {
            for (TXVideoPreviewListenerWrapper listener : new ArrayList<>(previewListeners)) {
                listener.onPreviewFinishedWrapper();
            }
        }
    };

    /**
     * The holder class is initialised on the first getInstance call, and the JVM builds INSTANCE
     * exactly once.
     */
    public static VideoEditorManager getInstance() {
        return Sub.INSTANCE;
    }

    private static final class Sub {
        private static final VideoEditorManager INSTANCE = new VideoEditorManager();
    }

    private VideoEditorManager() {
    }

    public TXVideoEditer getEditor() {
        return editor;
    }

    public void setEditor(TXVideoEditer editor) {
        this.editor = editor;
        // A null editor is stored without touching any listener.
        if (editor != null) {
            editor.setTXVideoPreviewListener(previewListener);
        }
    }

    public TXVideoEditConstants.TXVideoInfo getTXVideoInfo() {
        return videoInfo;
    }

    public void setTXVideoInfo(TXVideoEditConstants.TXVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setCutterStartTime(long startTime, long endTime) {
        this.cutterStartTime = startTime;
        this.cutterEndTime = endTime;
    }

    public long getCutterStartTime() {
        return cutterStartTime;
    }

    public long getCutterEndTime() {
        return cutterEndTime;
    }

    public boolean isReverse() {
        return isReverse;
    }

    public void addThumbnailBitmap(long timeMs, Bitmap bitmap) {
        thumbnails.add(bitmap);
    }

    public void cleaThumbnails() {
        thumbnails.clear();
    }

    public void addTXVideoPreviewListenerWrapper(TXVideoPreviewListenerWrapper listener) {
        // Null and already-registered wrappers are ignored, so a wrapper is never called twice for
        // one event.
        if (listener != null && !previewListeners.contains(listener)) {
            previewListeners.add(listener);
        }
    }

    public void removeTXVideoPreviewListenerWrapper(TXVideoPreviewListenerWrapper listener) {
        previewListeners.remove(listener);
    }

    /**
     * 丢掉编辑器和视频信息，裁剪区间归零
     */
    public void clear() {
        // The editor is detached before it is dropped, so it stops calling into the wrappers.
        if (editor != null) {
            editor.setTXVideoPreviewListener(null);
        }
        editor = null;
        videoInfo = null;
        cutterStartTime = 0;
        cutterEndTime = 0;
        isReverse = false;
    }
}
