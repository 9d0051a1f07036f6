/*
 * Routes a media-edit request to the photo or video editing screen and keeps that request on a
 * singleton. Callers build a Builder through Builder.with, set the media list, edit type,
 * selection config and result callback, then call start. The singleton stores the Builder, checks
 * it and launches EditPhotoActivity or EditVideoActivity; getBuilder exposes the stored request
 * afterwards, and each start replaces it.
 */
package com.galvafen.caltaren.ugc.edit;

import android.app.Activity;
import android.support.annotation.IntDef;

import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.photo.config.PictureSelectionConfig;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;
import com.galvafen.caltaren.ugc.edit.photo.EditPhotoActivity;
import com.galvafen.caltaren.ugc.edit.video.EditVideoActivity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

/**
 * 类描述：进入编辑的跳板
 */

public class EditMediaWrapper {

    public static final int EDIT_IMAGE  = 0;
    public static final int EDIT_VIDEO  = 1;

    /**
     * Source-only marker that lets lint flag ints other than EDIT_IMAGE or EDIT_VIDEO on annotated
     * parameters and fields.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({EDIT_IMAGE,EDIT_VIDEO})
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface EditType {
    }

    public static EditMediaWrapper getInstance(){
        return Sub.INSTANCE;
    }

    private static final class Sub{
        private static final EditMediaWrapper INSTANCE = new EditMediaWrapper();
    }

    /**
     * The last request passed to start; null before the first start, and replaced even when start
     * then throws.
     */
    private Builder builder;

    public Builder getBuilder() {
        return builder;
    }

    public static class Builder{
        public Activity activity;
        /**
         * Defaults to 0, which is EDIT_IMAGE, when editType is never called.
         */
        @EditType
        public int editType;
        public List<UgcResultBean> editBeans;
        public PictureSelectionConfig selectionConfig;
        public OnNextAction<List<UgcResultBean>> editResultAction;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public static Builder with(Activity activity){
            return new Builder(activity);
        }

        public Builder selectionConfig(PictureSelectionConfig selectionConfig) {
            this.selectionConfig = selectionConfig;
            return this;
        }

        public Builder editType(@EditType int editType) {
            this.editType = editType;
            return this;
        }

        public Builder editBeans(List<UgcResultBean> editBeans) {
            this.editBeans = editBeans;
            return this;
        }

        public Builder editResultAction(OnNextAction<List<UgcResultBean>> editResultAction) {
            this.editResultAction = editResultAction;
            return this;
        }

        /**
         * The checks run inside the singleton, so invalid settings only surface when start is
         * called.
         */
        public void start(){
            EditMediaWrapper.getInstance().start(this);
        }
    }

    private void start(Builder builder){
        // Stored before validation, so a rejected request still overwrites the previous builder.
        this.builder = builder;
        // An empty list is rejected the same way as null, with IllegalArgumentException.
        if (null == builder.editBeans || builder.editBeans.isEmpty()){
            throw new IllegalArgumentException("you set edit beans must not be null!!!");
        }
        // Any type other than 0 or 1, for example an unchecked 2, reaches the else branch and
        // throws.
        if (builder.editType == EDIT_IMAGE){
            ActWrapper.startActivity(builder.activity, EditPhotoActivity.class);
        }else if (builder.editType == EDIT_VIDEO){
            ActWrapper.startActivity(builder.activity, EditVideoActivity.class);
        }else{
            throw new IllegalArgumentException("no support edit type!!!");
        }
    }

}
