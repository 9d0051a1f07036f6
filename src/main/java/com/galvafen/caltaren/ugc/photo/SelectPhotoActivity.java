/*
 * Album-only picker screen. It finds the launch builder by the UUID in the intent, then hosts a
 * SelectPhotoFragment configured by that builder. The chosen media go to UgcSelectUtils together
 * with the same UUID. When the screen really finishes, it removes the builder from UgcWrapper.
 */
package com.galvafen.caltaren.ugc.photo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvafen.caltaren.base.ActStackHelper;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.photo.SelectPhotoWrapper;
import com.galvafen.caltaren.photo.bean.LocalMedia;
import com.galvafen.caltaren.photo.select.SelectPhotoFragment;
import com.galvafen.caltaren.ugc.R;
import com.galvafen.caltaren.ugc.UgcWrapper;
import com.galvafen.caltaren.ugc.utils.UgcSelectUtils;

import java.util.List;

/**
 * 只有相册的选择页(UGCType.TYPE_ALBUM)：放一个 SelectPhotoFragment，选择结果交给 UgcSelectUtils
 */
public class SelectPhotoActivity extends BaseActivity {

    private String builderUuid;
    private UgcWrapper.Builder builder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ugc_select_photo);
        builderUuid = getIntent().getStringExtra(UgcWrapper.KEY_EXTRA_BUILDER_UUID);
        // Every later use of builder relies on it being registered under this UUID before launch.
        builder = UgcWrapper.getInstance().getBuilder(builderUuid);
        ActStackHelper.getInstance().push(this);
        // After recreation the fragment manager restores the fragment, so it is only created on
        // the first creation.
        if (savedInstanceState == null) {
            SelectPhotoFragment fragment = SelectPhotoWrapper.Builder.with()
                    .selectionConfig(builder.selectionConfig)
                    .selectedAction(medias -> selectMediaResult(medias))
                    .createFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_select_photo, fragment)
                    .commit();
        }
    }

    private void selectMediaResult(List<LocalMedia> selectList) {
        UgcSelectUtils.selectMediaResult(this, selectList, builderUuid);
    }

    @Override
    protected View titleView() {
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // -1 marks an animation as unset. A custom transition is applied only when both ids are
        // given.
        if (builder.finishEnterAnimId != -1 && builder.finishExitAnimId != -1) {
            overridePendingTransition(builder.finishEnterAnimId, builder.finishExitAnimId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Kept while the activity is only recreated, as the new one looks it up again.
        if (isFinishing()) {
            UgcWrapper.getInstance().removeBuilder(builderUuid);
        }
    }
}
