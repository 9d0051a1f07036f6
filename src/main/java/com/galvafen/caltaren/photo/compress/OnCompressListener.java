package com.galvafen.caltaren.photo.compress;

import com.galvafen.caltaren.photo.bean.LocalMedia;

import java.util.List;

/**
 * 压缩回调
 */

public interface OnCompressListener {
    /**
     * Fired when the compression is started, override to handle in your own code.
     */
    void onStart();

    /**
     * Fired when a compression returns successfully, override to handle in your own code.
     */
    void onSuccess(List<LocalMedia> medias);

    /**
     * Fired when a compression fails to complete, override to handle in your own code.
     */
    void onError(Throwable e);
}
