/*
 * Process-wide singleton that keeps the builder from the latest createFragment call. The builder's
 * config goes into the fragment's argument bundle under KEY_RECORD_VIDEO_CONFIG, and its result
 * action is later read by the recording presenter to hand back captured media. getResultAction
 * only works after a createFragment call, since builder is null until then.
 */
package com.galvafen.caltaren.ugc.video;

import android.os.Bundle;

import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;
import com.galvafen.caltaren.utils.AssertUtils;

import java.util.List;

public class RecordVideoWrapper {

    public static final String KEY_RECORD_VIDEO_CONFIG = "KeyRecordVideoConfig";

    /**
     * Each createFragment call replaces it, so only the latest caller's result action is used.
     */
    private Builder builder;

    public static RecordVideoWrapper getInstance() {
        return Sub.INSTANCE;
    }

    public OnNextAction<List<UgcResultBean>> getResultAction() {
        return builder.resultAction;
    }

    public RecordVideoFragment createFragment(Builder builder) {
        // A null builder is rejected here, before any state changes.
        AssertUtils.assertNotNullParams(builder, "you must start by builder!!!");
        this.builder = builder;
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_RECORD_VIDEO_CONFIG, builder.config);
        return RecordVideoFragment.newInstance(bundle);
    }

    /**
     * Holder class: the instance is created on the first getInstance call.
     */
    private static final class Sub {
        private static final RecordVideoWrapper INSTANCE = new RecordVideoWrapper();
    }

    public static class Builder {
        RecordConfig config;
        OnNextAction<List<UgcResultBean>> resultAction;

        public Builder config(RecordConfig initConfig) {
            this.config = initConfig;
            return this;
        }

        // 结果回调，参数为 List<UgcResultBean>
        public Builder resultAction(OnNextAction<List<UgcResultBean>> resultAction) {
            this.resultAction = resultAction;
            return this;
        }

        /**
         * Starts a chain that ends with createFragment.
         */
        public static Builder with() {
            return new Builder();
        }

        public RecordVideoFragment createFragment() {
            return RecordVideoWrapper.getInstance().createFragment(this);
        }
    }

}
