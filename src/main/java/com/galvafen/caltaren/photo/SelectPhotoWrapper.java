package com.galvafen.caltaren.photo;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.photo.bean.LocalMedia;
import com.galvafen.caltaren.photo.config.PictureSelectionConfig;
import com.galvafen.caltaren.photo.select.SelectPhotoFragment;
import com.galvafen.caltaren.utils.NumberUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide registry that hands a photo-selection setup to SelectPhotoFragment. A Builder
 * gathers the PictureSelectionConfig and the callback for the chosen media. createFragment files
 * the builder under a fresh UUID and puts the config and that key into the fragment's arguments.
 * The fragment side can later call getBuilder with the key to reach the callback, which cannot
 * travel in a Bundle, until the fragment ends with its activity and removes it.
 */
public class SelectPhotoWrapper {
    private Map<String, Builder> builderMap = new HashMap<>();

    public static SelectPhotoWrapper getInstance() {
        return Sub.INSTANCE;
    }

    @NonNull
    public SelectPhotoWrapper.Builder getBuilder(String key) {
        // Returns null for a key that was never registered through createFragment.
        return builderMap.get(key);
    }

    /**
     * Drops the builder once the fragment it was registered for has finished.
     */
    public void removeBuilder(String key) {
        builderMap.remove(key);
    }

    public SelectPhotoFragment createFragment(Builder builder) {
        String key = NumberUtils.genUUID();
        builderMap.put(key, builder);
        Bundle args = new Bundle();
        args.putParcelable("KeyExtraStateConfig", builder.selectionConfig);
        args.putString("KeyExtraBuildUUID", key);
        return SelectPhotoFragment.newInstance(args);
    }

    public static class Builder {
        public PictureSelectionConfig selectionConfig;
        public OnNextAction<List<LocalMedia>> selectedAction;

        public Builder() {

        }

        public SelectPhotoWrapper.Builder selectionConfig(PictureSelectionConfig selectionConfig) {
            this.selectionConfig = selectionConfig;
            return this;
        }

        public Builder selectedAction(OnNextAction<List<LocalMedia>> onNext) {
            this.selectedAction = onNext;
            return this;
        }

        public static Builder with() {
            return new Builder();
        }

        public SelectPhotoFragment createFragment() {
            return SelectPhotoWrapper.getInstance().createFragment(this);
        }
    }

    private static final class Sub {
        /**
         * Built lazily on the first getInstance call; JVM class initialisation makes it a single
         * instance without locking.
         */
        private static final SelectPhotoWrapper INSTANCE = new SelectPhotoWrapper();
    }
}
