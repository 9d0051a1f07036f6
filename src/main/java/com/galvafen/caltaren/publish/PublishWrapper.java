/*
 * Runs the flow for publishing a post. Each start method stores the calling activity (weakly), the
 * caller's callback and a freshly built picture selection config in the one shared instance, then
 * launches the UgcWrapper picker with edit enabled. When the picker hands back its result beans,
 * enterPublish opens PublishActivity with those beans, the group-choice flag and the optional
 * extra. Because these values live in fields of a single instance, a new start call overwrites
 * whatever an earlier, unfinished call stored. getConfig returns the config from the latest start
 * call, or null before any call.
 */
package com.galvafen.caltaren.publish;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.photo.config.PictureSelectionConfig;
import com.galvafen.caltaren.ugc.SelectAndRecordFragment;
import com.galvafen.caltaren.ugc.UgcWrapper;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;
import com.galvafen.caltaren.utils.FileUtil;
import com.galvafen.caltaren.utils.JsonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * describe：发布动态/帖子的接口
 */
public class PublishWrapper {
    /**
     * Each start call replaces this callback; within this class it is only assigned, never
     * invoked.
     */
    public OnNextAction<Boolean> publishAction;
    // 图片视频一共最多9个
    public static final int MAX_PUBLISH_PHOTO_SIZE = 9;
    public static final int MAX_PUBLISH_CONTENT_SIZE = 500;
    private PictureSelectionConfig config;
    /**
     * Held weakly so the shared instance does not keep a closed activity alive; enterPublish drops
     * the picker result if the activity has been collected.
     */
    private WeakReference<Activity> weakAct;

    /**
     * Holder idiom: the JVM initializes this class, and so creates INSTANCE, once, on the first
     * getInstance call.
     */
    private static final class Sub {
        private static final PublishWrapper INSTANCE = new PublishWrapper();
    }

    public static PublishWrapper getInstance() {
        return Sub.INSTANCE;
    }

    public PictureSelectionConfig getConfig() {
        return config;
    }

    /**
     * Same as the four-argument form with chooseGroup false.
     */
    public void startPublish(Activity act, PublishExtra extra, OnNextAction<Boolean> action) {
        startPublish(act, extra, false, action);
    }

    /**
     * The fields must be set before start(), because the result lambda reads weakAct later, when
     * the picker returns.
     */
    public void startPublish(Activity act, PublishExtra extra, boolean chooseGroup, OnNextAction<Boolean> action) {
        weakAct = new WeakReference<>(act);
        publishAction = action;
        config = publishPicConfig();
        UgcWrapper.Builder.with(act)
                .type(0)
                .selectionConfig(config)
                .needEdit(true)
                .resultAction(beans -> enterPublish(beans, extra, chooseGroup))
                .start();
    }

    public void startPublishWithAnim(Activity act, PublishExtra extra, OnNextAction<Boolean> action) {
        startPublishWithAnim(act, extra, false, action);
    }

    /**
     * Identical to startPublish except that the picker also gets custom enter and finish
     * animations.
     */
    public void startPublishWithAnim(Activity act, PublishExtra extra, boolean chooseGroup, OnNextAction<Boolean> action) {
        weakAct = new WeakReference<>(act);
        publishAction = action;
        config = publishPicConfig();
        UgcWrapper.Builder.with(act)
                .type(0)
                .selectionConfig(config)
                .needEdit(true)
                .resultAction(beans -> enterPublish(beans, extra, chooseGroup))
                .customAnim(R.anim.anim_enter_top, R.anim.anim_exit_bottom)
                .customFinishAnim(R.anim.anim_enter_finish_top, R.anim.anim_exit_finish_bottom)
                .start();
    }

    /**
     * Builds the picker as a fragment for the caller to host instead of starting it; chooseGroup
     * is fixed to false here.
     */
    public SelectAndRecordFragment startPublishFragment(Activity act, PublishExtra extra, OnNextAction<Boolean> action) {
        weakAct = new WeakReference<>(act);
        publishAction = action;
        config = publishPicConfig();
        return UgcWrapper.Builder.with(act)
                .type(0)
                .selectionConfig(config)
                .needEdit(true)
                .resultAction(beans -> enterPublish(beans, extra, false))
                .startFragment();
    }

    private void enterPublish(List<UgcResultBean> beans, PublishExtra extra, boolean chooseGroup) {
        Log.e("test", "进入发布页的数据>>" + JsonUtils.toString(beans));
        Activity act = weakAct.get();
        // A finishing activity is also skipped, so no publish page is opened from a screen that is
        // closing.
        if (act == null || act.isFinishing()) {
            return;
        }
        Intent intent = new Intent(act, PublishActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("KeyChooseGroup", chooseGroup);
        // Copied into an ArrayList because this Intent method takes only ArrayList, and each bean
        // must be Parcelable.
        intent.putParcelableArrayListExtra("KeyUgcBeans", new ArrayList<>(beans));
        // With a null extra the key is simply absent, so the receiving activity must handle a
        // missing KeyExtra.
        if (extra != null) {
            intent.putExtra("KeyExtra", extra);
        }
        ActWrapper.startActivity(act, intent);
    }

    private PictureSelectionConfig publishPicConfig() {
        // Starts from a clean instance and overwrites only the fields below; every other field
        // keeps the clean instance's value.
        PictureSelectionConfig config = PictureSelectionConfig.getCleanInstance();
        /**
         * 基础配置
         */
        config.maxSelectNum = MAX_PUBLISH_PHOTO_SIZE;// 最大图片选择数量
        config.mimeType = 0;
        config.isCamera = false;
        // Integer.MAX_VALUE leaves video length with no practical upper bound.
        config.videoMaxSecond = Integer.MAX_VALUE;
        config.videoMinSecond = 1000;
        config.overrideWidth = 160;
        config.overrideHeight = 160;
        config.zoomAnim = true;
        config.showCropFrame = true;
        config.showCropGrid = true;
        config.isDragFrame = true;
        config.scaleEnabled = true;
        config.rotateEnabled = false;
        config.cropCompressQuality = 90;
        config.hideBottomControls = true;
        config.freeStyleCropEnabled = false;
        // Evaluates to 102400, in whatever unit the picker uses for video size.
        config.maxVideoSize = 100 * 1024;// 视频最大大小设置
        config.enableCrop = true;
        config.minimumCompressSize = 100;// 小于该值的图片不压缩
        config.isCompress = true;
        // Compressed and cropped output both go to the app's cache directory.
        config.compressSavePath = FileUtil.getCachePath(BaseApp.getInstance());
        config.cropSavePath = FileUtil.getCachePath(BaseApp.getInstance());
        // A 1:1 ratio with free-style crop disabled keeps the crop frame square.
        config.aspect_ratio_x = 1;
        config.aspect_ratio_y = 1;
        config.isCancelFirstWhenGreatThanMax = false;
        return config;
    }

}
