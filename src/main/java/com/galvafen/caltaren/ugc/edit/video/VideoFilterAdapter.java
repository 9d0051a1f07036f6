/*
 * Shows the video editor's filter strip using the same list adapter as the recorder's filter
 * panel. It only adds typed setters for the data and for the selection action.
 */
package com.galvafen.caltaren.ugc.edit.video;

import android.content.Context;

import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.ugc.beauty.BeautyFilterManager;
import com.galvafen.caltaren.ugc.views.RecordBottomAdapter;

import java.util.List;

/**
 * 视频编辑页的滤镜条，与录制页滤镜弹窗同一个列表(RecordBottomAdapter)
 */
public class VideoFilterAdapter extends RecordBottomAdapter {

    public VideoFilterAdapter(Context context) {
        super(context);
    }

    /**
     * Hands the list straight to RecordBottomAdapter.setData.
     */
    public void setFilters(List<BeautyFilterManager.BeautyFilterBean> filters) {
        setData(filters);
    }

    public void setSelectedAction(OnNextAction<BeautyFilterManager.BeautyFilterBean> action) {
        // Each item tap hands that item's filter bean to action through ActionUtils.next.
        setOnItemClickListener(info -> ActionUtils.next(action, info));
    }
}
