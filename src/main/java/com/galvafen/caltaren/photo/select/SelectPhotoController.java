/*
 * Drives a photo picker for an ISelectPhoto host, which supplies the activity, the current
 * selection config and the checked folder. It fills in a default selection config and gates media
 * access behind the storage read permission. It loads local media folders, prunes them and pushes
 * the folder and image lists back to the host. It also compresses chosen images before passing
 * them to the callback of the builder registered under a given id. Both compression outcomes end
 * in onResult, so a still-registered builder receives either the compressed list or the original
 * one.
 */
package com.galvafen.caltaren.photo.select;

import android.Manifest;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.PermissionWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.photo.LocalMediaLoader;
import com.galvafen.caltaren.photo.R;
import com.galvafen.caltaren.photo.SelectPhotoWrapper;
import com.galvafen.caltaren.photo.bean.LocalMedia;
import com.galvafen.caltaren.photo.bean.LocalMediaFolder;
import com.galvafen.caltaren.photo.compress.Luban;
import com.galvafen.caltaren.photo.compress.OnCompressListener;
import com.galvafen.caltaren.photo.config.PictureSelectionConfig;
import com.galvafen.caltaren.utils.FileUtil;
import com.galvafen.caltaren.views.dialog.DialogWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectPhotoController {

    private FragmentActivity activity;
    private ISelectPhoto selectPhoto;

    public SelectPhotoController(ISelectPhoto selectPhoto) {
        this.selectPhoto = selectPhoto;
        this.activity = selectPhoto.getActivity();
    }

    /**
     * Mutates and returns the object from PictureSelectionConfig.getInstance() rather than
     * building a new one, so anything else holding that object sees these defaults. Selection is
     * capped at 9 items, and images are cropped and then compressed into the app cache directory.
     */
    public PictureSelectionConfig defaultSelectionConfig() {
        PictureSelectionConfig selectionSpec = PictureSelectionConfig.getInstance();
        selectionSpec.mimeType = 0;
        selectionSpec.isCamera = false;
        selectionSpec.videoMaxSecond = 30000;
        selectionSpec.videoMinSecond = 1000;
        selectionSpec.overrideWidth = 160;
        selectionSpec.overrideHeight = 160;
        selectionSpec.zoomAnim = true;
        selectionSpec.maxSelectNum = 9;

        selectionSpec.showCropFrame = true;//是否显示裁剪矩形边框 圆形裁剪时建议设为false
        selectionSpec.showCropGrid = true;//是否显示裁剪矩形网格 圆形裁剪时建议设为false
        selectionSpec.isDragFrame = true;// 是否可拖动裁剪框(固定)
        selectionSpec.scaleEnabled = true;// 裁剪是否可放大缩小图片
        selectionSpec.rotateEnabled = false;// 裁剪是否可旋转图片
        selectionSpec.cropCompressQuality = 90;// 裁剪压缩质量
        selectionSpec.hideBottomControls = true;// true 隐藏底部工具栏，false 显示
        selectionSpec.freeStyleCropEnabled = false;// 裁剪框是否可拖拽
        selectionSpec.enableCrop = true;// 是否裁剪

        selectionSpec.isCompress = true;//是否压缩
        //压缩图片保存地址
        selectionSpec.compressSavePath = FileUtil.getCachePath(BaseApp.getInstance());
        selectionSpec.cropSavePath = FileUtil.getCachePath(BaseApp.getInstance());

        // A 1 to 1 ratio asks for a square crop box, matching the 160 by 160 override size set
        // above.
        selectionSpec.aspect_ratio_x = 1;
        selectionSpec.aspect_ratio_y = 1;

        selectionSpec.isCancelFirstWhenGreatThanMax = false;

        return selectionSpec;
    }

    /**
     * 检查存储权限
     */
    public boolean checkCameraPermission(@NonNull final OnNextAction action) {

        // Only READ_EXTERNAL_STORAGE is checked. When it is missing, a hint dialog is shown and
        // false is returned at once without running the action. Cancelling the dialog backs out of
        // the activity, and confirming hands the request and the action to PermissionWrapper. When
        // the permission is already held, the action runs synchronously and true is returned.
        if (!PermissionWrapper.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            DialogWrapper.Builder.with(activity)
                    .content(RWrapper.getString(R.string.photo_storage_permission_hint))
                    .cancelListener(v -> {
                        // Both dialog buttons are gated by ClickWrapper.canClick before acting on
                        // a tap.
                        if (ClickWrapper.canClick(v)) {
                            activity.onBackPressed();
                        }
                    })
                    .sureListener(v -> {
                        if (ClickWrapper.canClick(v)) {
                            PermissionWrapper.checkAndRequestPermission(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, action);
                        }
                    }).show();
            return false;
        } else {
            action.onNext();
            return true;
        }
    }

    /**
     * Get LocalMedia
     */
    public void loadLocalMedia(OnNextAction<Boolean> action) {
        // The loader is built from the host's current config, so its mime type, gif flag and video
        // duration bounds decide which media are loaded.
        final PictureSelectionConfig selectionConfig = selectPhoto.getSelectionConfig();
        LocalMediaLoader mediaLoader = new LocalMediaLoader(activity
                , selectionConfig.mimeType
                , selectionConfig.isGif
                , selectionConfig.videoMaxSecond
                , selectionConfig.videoMinSecond);
        mediaLoader.loadAllMedia(folders -> {
            if (!folders.isEmpty()) {
                // 移除文件已不存在的图片和空相册
                Iterator<LocalMediaFolder> folderIterator = folders.iterator();
                while (folderIterator.hasNext()) {
                    LocalMediaFolder folder = folderIterator.next();
                    if (folder.getImages() != null) {
                        Iterator<LocalMedia> iterator = folder.getImages().iterator();
                        while (iterator.hasNext()) {
                            LocalMedia media = iterator.next();
                            if (TextUtils.isEmpty(media.getPath()) || !new File(media.getPath()).exists()) {
                                iterator.remove();
                            }
                        }
                    }
                    if (folder.getImages() == null || folder.getImages().isEmpty()) {
                        folderIterator.remove();
                    } else {
                        folder.setFirstImagePath(folder.getImages().get(0).getPath());
                        folder.setImageNum(folder.getImages().size());
                    }
                }

                // The fresh list holds new folder objects, so the previously checked folder is
                // matched by path and the match is marked checked. If no path matches, the old
                // folder object stays selected and its old image list is shown.
                LocalMediaFolder folder = selectPhoto.getCheckedFolder();
                LocalMediaFolder selecteFolder = folder;
                if (folder != null) {
                    // 已选中的相册目录 -> 重新赋值
                    String path = folder.getPath();
                    for (LocalMediaFolder data : folders) {
                        if (path.equals(data.getPath())) {
                            data.setChecked(true);
                            selecteFolder = data;
                            break;
                        }
                    }
                } else if (!folders.isEmpty()) {
                    // 默认选择第一个相册
                    selecteFolder = folders.get(0);
                }
                List<LocalMedia> images = selecteFolder != null ? selecteFolder.getImages() : null;
                selectPhoto.updateFolder(folders);
                selectPhoto.updateImages(images != null ? images : new ArrayList<LocalMedia>());
            }
            // The action receives true only when at least one folder survives pruning. If the
            // loader returned no folders at all, the host's folder and image lists are left
            // untouched.
            if (action != null) {
                action.onNext(!folders.isEmpty());
            }
        });
    }

    /**
     * 压缩图片
     */
    public void compress(final List<LocalMedia> medias, final String buildUUID) {
        PictureSelectionConfig selection = selectPhoto.getSelectionConfig();

        // Files under selection.minimumCompressSize are passed to ignoreBy, and output goes to the
        // configured compress path.
        Luban.with(activity)
                .loadLocalMedia(medias)
                .ignoreBy(selection.minimumCompressSize)
                .setTargetDir(selection.compressSavePath)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(List<LocalMedia> list) {
                        SelectPhotoController.this.onResult(list, buildUUID);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the original uncompressed list is reported, so the selection
                        // still reaches the callback.
                        SelectPhotoController.this.onResult(medias, buildUUID);
                    }
                }).launch();
    }

    public void onResult(final List<LocalMedia> medias, String buildUUID) {
        // Looks up the builder registered under buildUUID to find the callback for this selection;
        // it is gone when the picker ended before a compression finished.
        SelectPhotoWrapper.Builder builder = SelectPhotoWrapper.getInstance().getBuilder(buildUUID);
        if (builder != null) {
            // The selected media are handed to the builder's selectedAction through
            // ActionUtils.next.
            ActionUtils.next(builder.selectedAction, medias);
        }
    }
}
