/*
 * Turns a picked LocalMedia list into UgcResultBean entries. Videos keep their original path.
 * Images are copied into the app image directory, preferring the compressed file, then the cropped
 * file, then the original. After the loop the cache directory is cleared. The builder found by
 * UUID then decides whether to open the editor or to close screens and deliver the list through
 * its resultAction. The editor path delivers the same list once editing finishes.
 */
package com.galvafen.caltaren.ugc.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.galvafen.caltaren.base.ActStackHelper;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.photo.bean.LocalMedia;
import com.galvafen.caltaren.photo.config.PictureMimeType;
import com.galvafen.caltaren.photo.config.PictureSelectionConfig;
import com.galvafen.caltaren.ugc.UgcWrapper;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;
import com.galvafen.caltaren.ugc.edit.EditMediaWrapper;
import com.galvafen.caltaren.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UgcSelectUtils {


    /**
     * A null or empty selectList gives an empty result; needEdit then has no effect, so the empty
     * list goes straight to resultAction.
     */
    public static void selectMediaResult(Activity activity, List<LocalMedia> selectList, String builderUUID) {
        //选择后的图片/视频集合
        ArrayList<UgcResultBean> selectedPaths = new ArrayList<>();
        if (selectList != null && !selectList.isEmpty()) {
            for (int i = 0; i < selectList.size(); i++) {
                LocalMedia media = selectList.get(i);
                UgcResultBean ugcBean = new UgcResultBean();
                boolean isVideo = PictureMimeType.isVideo(media.getPictureType());
                ugcBean.isVideo = isVideo;
                ugcBean.width = media.getWidth();
                ugcBean.height = media.getHeight();
                if (isVideo) {
                    ugcBean.path = media.getPath();
                } else {
                    // Images only; the target directory is looked up again for each image.
                    String targetDir = FileUtil.getImagePath(BaseApp.getInstance());
                    // The file name is the current time in milliseconds, the selection index and the
                    // source suffix, so images copied in the same millisecond get different names.
                    String targetPath = new File(targetDir, System.currentTimeMillis() + "_" + i + FileUtil.getFileSuffix(media.getPath()))
                            .getAbsolutePath();
                    boolean isOK;
                    // Source priority is compressed, then cropped, then original path; the first
                    // non-empty one is copied.
                    if (!TextUtils.isEmpty(media.getCompressPath())) {
                        isOK = FileUtil.fileChannelCopy(media.getCompressPath(), targetPath);
                    } else if (!TextUtils.isEmpty(media.getCutPath())) {
                        isOK = FileUtil.fileChannelCopy(media.getCutPath(), targetPath);
                    } else {
                        isOK = FileUtil.fileChannelCopy(media.getPath(), targetPath);
                    }
                    // If the copy fails, the bean falls back to the original path, so every image
                    // entry still has a path.
                    if (!isOK) {
                        targetPath = media.getPath();
                    }
                    ugcBean.path = targetPath;
                }
                selectedPaths.add(ugcBean);
            }
        }
        //删除临时/缓存文件
        FileUtil.clearDir(new File(FileUtil.getCachePath(BaseApp.getInstance())));
        //处理选中的数据
        UgcWrapper.Builder builder = UgcWrapper.getInstance().getBuilder(builderUUID);
        if (builder.needEdit && !selectedPaths.isEmpty()) {
            enterEdit(activity, selectedPaths, builderUUID);
        } else {
            // noEditJustFinishSelf closes only this activity; otherwise the whole activity stack
            // is cleared, before the result action is called.
            if (builder.noEditJustFinishSelf) {
                activity.finish();
            } else {
                ActStackHelper.getInstance().clear(true);
            }
            ActionUtils.next(builder.resultAction, selectedPaths);
        }
    }

    public static void enterEdit(Activity activity, ArrayList<UgcResultBean> selectedPaths, String builderUUID) {
        PictureSelectionConfig selectionConfig = UgcWrapper.getInstance().getBuilder(builderUUID).selectionConfig;
        // Type 1 only when there is exactly one item and it is a video: one video gives 1, two
        // videos give 0, one image gives 0.
        int editType = 0;
        if(selectedPaths.size() == 1 && selectedPaths.get(0).isVideo){
            editType = 1;
        }
        EditMediaWrapper.Builder.with(activity).editBeans(selectedPaths).editType(editType)
                .selectionConfig(selectionConfig)
                .editResultAction(paths -> {
                    ActStackHelper.getInstance().clear(true);
                    ActionUtils.next(UgcWrapper.getInstance().getBuilder(builderUUID).resultAction, selectedPaths);
                }).start();
    }

}
