/*
 * Shows the image named by the input-path extra in CropImageLayout. When the title bar's right
 * text is tapped, it writes the crop into the output directory and returns its file Uri with
 * RESULT_OK. If no crop path comes back, it shows an error toast and stays open so the user can
 * try again.
 */
package com.galvafen.caltaren.crop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.photo.R;
import com.galvafen.caltaren.photo.crop.CropImageLayout;

import java.io.File;

/**
 * 裁剪页：用 CropImageLayout 显示一张图片(填充/留白/正方形等模式)，点完成把当前可见的正方形区域
 * 保存到输出目录，并以 RESULT_OK 返回其 Uri
 */
public class UCropActivity extends BaseActivity {

    private CropImageLayout cropLayout;
    private String inputPath;
    private String outputDir;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_photo);
        inputPath = getIntent().getStringExtra(UCrop.EXTRA_INPUT_PATH);
        outputDir = getIntent().getStringExtra(UCrop.EXTRA_OUTPUT_DIR);
        cropLayout = findViewById(R.id.view_crop_layout);
        // 布局完成后再放图，裁剪模式依赖视图尺寸
        cropLayout.post(() -> cropLayout.setImage(inputPath, true));
    }

    @Override
    protected void initTitleView(@NonNull ITitleView title) {
        super.initTitleView(title);
        title.setCenterTitle(RWrapper.getString(R.string.photo_crop_title));
        title.setRightText(RWrapper.getString(R.string.photo_crop_done));
        // ClickWrapper.canClick guards the handler, so onCropFinish runs only when that check
        // passes.
        title.setOnRightClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                onCropFinish();
            }
        });
    }

    private void onCropFinish() {
        // Relies on both extras that UCrop.start puts in; a null or empty path from
        // CropImageLayout is treated as failure below.
        String cropPath = cropLayout.getCropFile(new File(outputDir), inputPath);
        if (TextUtils.isEmpty(cropPath)) {
            ToastWrapper.showToast(R.string.photo_crop_error);
            // Returns without setResult or finish, so the screen stays open and the caller gets no
            // result yet.
            return;
        }
        Intent data = new Intent();
        data.putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(new File(cropPath)));
        setResult(RESULT_OK, data);
        finish();
    }
}
