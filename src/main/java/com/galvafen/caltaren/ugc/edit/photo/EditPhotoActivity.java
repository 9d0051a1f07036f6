/*
 * Shows the photos from the shared EditMediaWrapper builder in a horizontal snapping list and lets
 * the user put a filter on the centred photo. Filters can only be picked while the list is idle.
 * More photos can be added through UgcWrapper until the builder's selection limit is reached. When
 * the user taps next, each filtered photo is rendered to a new file one at a time, in a chain of
 * Glide callbacks that share handleCount. The builder's editBeans then get the new paths and are
 * passed to its editResultAction before the screen closes.
 */
package com.galvafen.caltaren.ugc.edit.photo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galvafen.caltaren.base.ActStackHelper;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.photo.config.PictureSelectionConfig;
import com.galvafen.caltaren.ugc.R;
import com.galvafen.caltaren.ugc.UgcWrapper;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;
import com.galvafen.caltaren.ugc.edit.EditMediaWrapper;
import com.galvafen.caltaren.utils.FileUtil;
import com.galvafen.caltaren.utils.JsonUtils;
import com.galvafen.caltaren.views.LoadingWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * description : 编辑图片的页面
 */
public class EditPhotoActivity extends BaseActivity {
    private RecyclerView         recyclerView;
    private RecyclerView         filterRecycler;
    private EditPhotoAdapter     photoAdapter;
    private FilterAdapter        filterAdapter;
    private EditMediaWrapper.Builder builder;
    /**
     * Counts how many filtered photos onEditFinish has saved so far; saveFilterFile increments it
     * and the chain stops when it reaches the number of filtered photos.
     */
    private int     handleCount      = 0;
    /**
     * Set by the snap callback: true only while the photo list is not scrolling, so a filter is
     * never applied to a photo that is sliding out of the centre.
     */
    private boolean canChooseFilter  = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);
        ActStackHelper.getInstance().push(this);
        // The builder is shared state; its editBeans list is both read here and mutated by
        // addPhoto and saveFilterFile, and the same list is handed to the result action.
        builder = EditMediaWrapper.getInstance().getBuilder();
        if (builder == null) {
            throw new IllegalArgumentException("you must start by builder!!!");
        }
        initViewsAndEvents();
    }

    @Override
    protected void initTitleView(@NonNull ITitleView title) {
        super.initTitleView(title);
        title.setCenterTitle(RWrapper.getString(R.string.record_edit));
        title.setRightText(RWrapper.getString(R.string.next_step));
        title.setRightTextColor(RWrapper.getColor(R.color.text_hint_blue));
        title.setOnRightClickListener(view -> {
            if (ClickWrapper.canClick(view)){
                onEditFinish();
            }
        });
    }

    protected void initViewsAndEvents() {
        recyclerView = findViewById(R.id.recycler_view);
        filterRecycler = findViewById(R.id.filter_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photoAdapter = new EditPhotoAdapter(this);
        recyclerView.setAdapter(photoAdapter);
        // Turning off change animations lets notifyItemChanged after a filter choice rebind the
        // card in place without a crossfade.
        if (recyclerView.getItemAnimator() != null){
            ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        filterAdapter = new FilterAdapter(this);
        filterRecycler.setAdapter(filterAdapter);
        MyLinearSnapHelper snapHelper = new MyLinearSnapHelper();
        snapHelper.setCallback(new MyLinearSnapHelper.SnapCallback() {
            @Override
            public void getCenterIndex(int position) {
                Log.e("test", "-- getCenterIndex ---" + position);
                // The snap helper reports the adapter position at the centre; the adapter maps the
                // trailing add slot back to the last photo.
                photoAdapter.setCurrIndex(position);
            }

            @Override
            public void onScrollStateChanged(boolean isIdle) {
                canChooseFilter = isIdle;
            }
        });
        snapHelper.attachToRecyclerView(recyclerView);
        initData();
        addListener();
    }

    private void addListener() {
        photoAdapter.setAddAction(new OnNextAction() {
            @Override
            public void onNext(Object object) {
                // add photo
                addPhoto();
            }
        });
        filterAdapter.setClickAction(new OnNextAction() {
            @Override
            public void onNext(Object object) {
                FilterBean bean = (FilterBean) object;
                // 设置滤镜
                if (canChooseFilter){
                    List<FilterPhotoBean> filterPhotos = photoAdapter.getFilterPhotos();
                    // currIndex can be -1 or point past the photo list, so it is bounds-checked
                    // before the chosen filter is written into the adapter's live list.
                    if (photoAdapter.getPosition() >= 0 && photoAdapter.getPosition() < filterPhotos.size()){
                        filterPhotos.get(photoAdapter.getPosition()).filter = bean.filter;
                        photoAdapter.notifyItemChanged(photoAdapter.getPosition());
                    }
                }
            }
        });
    }

    private void addPhoto(){
        // add photo
        PictureSelectionConfig selectionConfig = JsonUtils.cloneObj(builder.selectionConfig,
                PictureSelectionConfig.class);
        selectionConfig.mimeType = 1;
        // Only the remaining slots may be picked, e.g. a limit of 9 with 6 photos shown gives 3;
        // if none remain the picker is still opened with a limit of 1.
        int maxSelectNum = builder.selectionConfig.maxSelectNum - photoAdapter.getFilterPhotos().size();
        if (maxSelectNum <= 0) maxSelectNum = 1;
        selectionConfig.maxSelectNum = maxSelectNum;
        UgcWrapper.Builder.with(this)
                .type(2)
                .selectionConfig(selectionConfig)
                .noEditJustFinishSelf(true)
                .resultAction(new OnNextAction<List<UgcResultBean>>() {
                    @Override
                    public void onNext(List<UgcResultBean> object) {
                        List<UgcResultBean> beans = object;
                        if (beans != null){
                            // New results are appended both to the builder's editBeans, which is
                            // the output, and to the adapter, which is what the user sees; the two
                            // lists are matched later by path.
                            builder.editBeans.addAll(beans);
                            List<FilterPhotoBean> list = new ArrayList<>();
                            for (UgcResultBean ugcResultBean : beans){
                                list.add(new FilterPhotoBean(ugcResultBean.path));
                            }
                            photoAdapter.addData(list);
                        }
                    }
                })
                .start();
    }

    private void initData(){
        List<FilterBean> filterBeans = ImageFilterManager.getInstance().getFilterBean();
        filterAdapter.setFilters(filterBeans);
        List<FilterPhotoBean> photoList = new ArrayList<>();
        for (UgcResultBean bean : builder.editBeans){
            photoList.add(new FilterPhotoBean(bean.path));
        }
        photoAdapter.setData(photoList);
        // The add tile is hidden only when the photo count equals the limit exactly, e.g. 9 of 9.
        photoAdapter.setShowAdd(builder.selectionConfig.maxSelectNum != photoAdapter.getFilterPhotos().size());
    }

    @Override
    protected void onDestroy() {
        // 清除缓存目录
        FileUtil.clearDir(new File(FileUtil.getCachePath(BaseApp.getInstance())));
        // Clears the shared cache directory before handing off to the base class.
        super.onDestroy();
    }

    public void onEditFinish() {
        // Reset because the same counter drives every save chain; a second tap would otherwise
        // start from a stale count.
        handleCount = 0;
        final List<FilterPhotoBean> filterPhotos = getFilterPhotoBean();
        final int len = filterPhotos.size();
        if (len > 0){
            // 逐张保存加了滤镜的图片
            LoadingWrapper.getInstance().show(this);
            // Saves run one after another: each save increments handleCount and then calls back
            // here. For two filtered photos, the first save makes the count 1 and the callback
            // starts photo 1; the second save makes it 2, which equals len, so the result is
            // delivered.
            updateUgcResultPath(filterPhotos.get(handleCount), new OnNextAction<Boolean>() {
                @Override
                public void onNext(Boolean object) {
                    if (handleCount >= len){
                        LoadingWrapper.getInstance().dismiss();
                        ActionUtils.next(EditMediaWrapper.getInstance().getBuilder().editResultAction,builder.editBeans);
                        finish();
                    }else {
                        updateUgcResultPath(filterPhotos.get(handleCount),this);
                    }
                }
            });
        }else {
            // With no filtered photos, editBeans are delivered as they are and no file work is
            // done.
            ActionUtils.next(EditMediaWrapper.getInstance().getBuilder().editResultAction,builder.editBeans);
            finish();
        }
    }

    /**
     * 获取加了滤镜的图片
     */
    private List<FilterPhotoBean> getFilterPhotoBean(){
        List<FilterPhotoBean> filterPhotos = new ArrayList<>();
        List<FilterPhotoBean> photos = photoAdapter.getFilterPhotos();
        for (FilterPhotoBean bean : photos){
            if (bean.filter != null){
                filterPhotos.add(bean);
            }
        }
        return filterPhotos;
    }

    private void updateUgcResultPath(FilterPhotoBean photoBean, OnNextAction<Boolean> action){
        // The UgcResultBean is found by comparing its path with the adapter entry's path. A photo
        // without a filter is skipped, and so its action is not invoked.
        for (UgcResultBean bean : builder.editBeans){
            if (Objects.equals(bean.path,photoBean.path)){
                if (photoBean.filter != null){
                    saveFilterFile(photoBean,bean,action);
                }
            }
        }
    }

    private void saveFilterFile(FilterPhotoBean photoBean, final UgcResultBean ugcResultBean, final OnNextAction<Boolean> action){
        final File file = new File(photoBean.path);
        // The filter is applied by Glide as a bitmap transformation while the photo is decoded.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(photoBean.filter);
        Glide.with(this)
                .load(file)
                .apply(requestOptions).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // The transformed drawable is drawn onto an ARGB_8888 bitmap at its intrinsic
                // size, so that it can be written to disk.
                Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(),
                        resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                resource.draw(canvas);
                // The new file is named after the current time in milliseconds and the photo's
                // place in the chain, inside the image directory, so photos saved in the same
                // millisecond get different files.
                File resultFile = new File(FileUtil.getImagePath(EditPhotoActivity.this),System.currentTimeMillis() + "_" + handleCount);
                String bitPath = FileUtil.saveBitmap(bitmap,resultFile.getParentFile(),resultFile.getName());
                String srcPath = ugcResultBean.path;
                if (!TextUtils.isEmpty(bitPath)){
                    // The path is replaced only when saveBitmap returned a non-empty path.
                    ugcResultBean.path = bitPath;
                    // The source file is deleted only when the save succeeded.
                    FileUtil.deleteFile(srcPath);
                }
                handleCount++;
                if (action != null){
                    action.onNext(true);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // The photo keeps its original path and the chain moves on.
                handleCount++;
                if (action != null){
                    action.onNext(false);
                }
            }
        });
    }
}
