/*
 * Hosts the video edit screen for the first media item the shared EditMediaWrapper builder
 * carries. onCreate checks the builder, wires the filter list, then starts a preload. Only a
 * successful preload starts editing and playback, and isPreLoadSuccess gates every later call into
 * the video controller. Picking a filter forwards the bean to the controller. The title's right
 * action starts generation, and a successful result goes back through the builder's
 * editResultAction before the screen closes.
 */
package com.galvafen.caltaren.ugc.edit.video;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.galvafen.caltaren.base.ActStackHelper;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.ugc.R;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;
import com.galvafen.caltaren.ugc.beauty.BeautyFilterManager;
import com.galvafen.caltaren.ugc.edit.EditMediaWrapper;

import java.util.Collections;
import java.util.List;

public class EditVideoActivity extends BaseActivity {

    private UgcResultBean resultBean;
    private EditMediaWrapper.Builder builder;
    private EditVideoPreloadController preloadController;
    private EditVideoController videoController;
    private FrameLayout videoFrame;

    private VideoFilterAdapter filterAdapter;
    private boolean isPreLoadSuccess;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video);
        ActStackHelper.getInstance().push(this);
        // Throws when the screen was opened without a builder or with no edit beans; any items
        // after the first are ignored.
        builder = EditMediaWrapper.getInstance().getBuilder();
        if (builder == null) {
            throw new IllegalArgumentException("you must start by builder!!!");
        }
        List<UgcResultBean> editBeans = builder.editBeans;
        if (editBeans == null || editBeans.isEmpty()) {
            throw new IllegalArgumentException("you set editBeans is error!!!");
        }
        resultBean = editBeans.get(0);
        initView();
        loadVideo();
    }

    private void loadVideo() {
        preloadController = new EditVideoPreloadController(this);
        videoController = new EditVideoController(this);
        videoController.setGenerateVideoAction(generateVideoAction);

        // The preload result arrives through this callback. On failure only a toast is shown and
        // the controller is never started, so resume, pause and destroy skip it.
        preloadController.setPreloadResultAction(isSuccess -> {
            isPreLoadSuccess = isSuccess;
            if (isSuccess) {
                videoController.startEdit(resultBean);
                videoController.playVideo(false);
            } else {
                ToastWrapper.showToast(R.string.edit_preload_fail);
            }
        });
        preloadController.startLoad(resultBean);
    }

    private void initView() {
        videoFrame = findViewById(R.id.view_video_frame);
        RecyclerView filterRecycler = findViewById(R.id.filter_recycler);
        filterRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new VideoFilterAdapter(this);
        filterRecycler.setAdapter(filterAdapter);
        List<BeautyFilterManager.BeautyFilterBean> filterBeans = BeautyFilterManager.getInstance().getBeans();
        filterAdapter.setFilters(filterBeans);
        // The lambda reads videoController when a filter is picked, so it works even though the
        // field is assigned later in loadVideo.
        filterAdapter.setSelectedAction(bean -> {
            if (isPreLoadSuccess) {
                videoController.addFilter(bean);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPreLoadSuccess) {
            videoController.playVideo(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isPreLoadSuccess) {
            videoController.pausePlay();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Called whatever the preload result, unlike the video controller calls.
        preloadController.onStop();
    }

    @Override
    protected void onDestroy() {
        // The preload controller is always released; the video controller is released only if
        // editing was started.
        preloadController.release();
        if (isPreLoadSuccess) {
            videoController.release();
        }
        super.onDestroy();
    }

    @Override
    protected void initTitleView(@NonNull ITitleView titleView) {
        super.initTitleView(titleView);
        titleView.setCenterTitle(RWrapper.getString(R.string.record_edit));
        titleView.setRightText(RWrapper.getString(R.string.next_step));
        titleView.setRightTextColor(RWrapper.getColor(R.color.text_hint_blue));
        titleView.setOnRightClickListener(view -> {
            if (isPreLoadSuccess && ClickWrapper.canClick(view)) {
                // The generation result comes back through generateVideoAction, which loadVideo
                // registers on the controller.
                videoController.startGenerate();
            }
        });
    }

    /**
     * A failed generation does nothing here; only success finishes the edit.
     */
    private OnNextAction<Boolean> generateVideoAction = isSuccess -> {
        if (isSuccess) {
            onEditFinish();
        }
    };

    public FrameLayout getVideoFrame() {
        return videoFrame;
    }

    private void onEditFinish() {
        // Rereads the builder from EditMediaWrapper and passes a one-item list holding the edited
        // bean before the activity finishes.
        ActionUtils.next(EditMediaWrapper.getInstance().getBuilder().editResultAction,
                Collections.singletonList(resultBean));
        finish();
    }
}
